/*
 * Changes the login password. After local checks, the phone field and the new password go to
 * Apis.changePassword, and a success shows a dialog whose button leads to the login screen. The
 * canGoback flag is set true on creation and false on success, and it is what onBackPressed
 * returns.
 */
package com.belleren.fleet.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belleren.fleet.R;
import com.belleren.fleet.dialog.FDialog;
import com.belleren.fleet.network.Apis;
import com.belleren.fleet.network.Loader;
import com.belleren.fleet.presenter.LoginPresenter;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.ui.activity.ActivityStack;
import com.tornerio.android.ui.activity.SimpleActivity;
import com.tornerio.android.ui.callback.AlertClickListener;
import com.tornerio.android.ui.fragment.BaseToolBarFragment;

public class ChangePasswordFragment extends BaseToolBarFragment implements View.OnClickListener {
	private TextView submit;
	private TextView phone;
	private TextView password;
	private TextView passwordAgain;
	/**
	 * Returned by onBackPressed; it becomes false only after the password change succeeds.
	 */
	private boolean canGoback=true;

	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_change_password;
	}

	@Override
	protected String getTitleText() {
		return "密码修改";
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset on creation so each new screen starts with back navigation allowed.
		canGoback=true;
	}

	@Override
	protected void initView(View rootView) {
		submit = (TextView) findViewById(R.id.submit);
		phone = (TextView) findViewById(R.id.phone);
		password = (TextView) findViewById(R.id.password);
		passwordAgain = (TextView) findViewById(R.id.password_again);
		setOnClickListener();
	}

	private void setOnClickListener() {
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submit:
			String pwd = password.getText().toString();
			String pwdAgain = passwordAgain.getText().toString();
			String userNamne=phone.getText().toString();

			// The loading dialog is shown after the request is queued and is hidden first in both
			// callbacks.
			if (checkLoginParams(userNamne, pwd, pwdAgain)) {
				Loader.load(getContext(), Apis.buildRequest(Apis.changePassword(userNamne,pwd), new LoaderCallback<Object>() {

					@Override
					public void error(ErrorInfo errorInfo) {
						hideLoadingDialog();
						// Codes 9300 and 9301 get fixed texts; every other code shows the server's
						// message.
						if (errorInfo.errorCode==9300) {
							showToast("众赢连接错误");
						} else if (errorInfo.errorCode==9301) {
							showToast("众赢返回错误");
						} else if (errorInfo.errorCode==9302) {
							showToast(errorInfo.message);
						} else if (errorInfo.errorCode==9301) {
							showToast(errorInfo.message);
						} else{
							showToast(errorInfo.message);
						}
					}

					@Override
					public void success(Object responseData) {
						hideLoadingDialog();
						// Set before the dialog opens, so from here on onBackPressed returns
						// false.
						canGoback=false;
						FDialog fDialog=new FDialog(getContext(), new AlertClickListener("去登录") {
							@Override
							public void onClick() {
								// The tracked activity stack is cleared first, then LoginFragment
								// is started from this fragment's context.
								ActivityStack.getInstance().clear();
								SimpleActivity.startFragment(getContext(), LoginFragment.class);
							}
						});
						fDialog.show();
					}
				},false));
				showLoadingDialog("验证中","请稍等！");
			}
			break;
		}
	}
	
	/**
	 * Checks in order and toasts only the first failure: the value from the phone field must be
	 * non-empty, the new password must pass LoginPresenter.checkPassword, and the repeat must
	 * match by equals, so case and spaces count.
	 */
	public boolean checkLoginParams(String phone,String pwd,String pwdAgain) {
		boolean checkResult = false;

		if (TextUtils.isEmpty(phone)) {
			showToast("请输入 原密码！");
		}else if (TextUtils.isEmpty(pwd)) {
			showToast("请输入密码！");
		} else if (!LoginPresenter.checkPassword(pwd)) {
			showToast("密码格式错误\n密码为6位及以上数字加字母组成！");
		} else if (!pwd.equals(pwdAgain)) {
			showToast("两次密码不一致！");
		} else {
			checkResult = true;
		}
		
		return checkResult;
	}

	@Override
	public boolean onBackPressed() {
		return canGoback;
	}
}
