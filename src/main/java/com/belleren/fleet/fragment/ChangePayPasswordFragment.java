/*
 * Changes the payment password using a verification code. The phone passed in the arguments is
 * only displayed and checked for emptiness; the code comes from Apis.getPayCaptcha, and the old,
 * new and repeated passwords plus the code go to Apis.changePayPassword. Requesting a code starts
 * a countdown on the button through the static waitSs and cancelWaitSs pair, which share one
 * static timer across instances. The form fields are cleared once the change request answers,
 * whether it succeeded or failed.
 */
package com.belleren.fleet.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belleren.fleet.R;
import com.belleren.fleet.network.Apis;
import com.belleren.fleet.network.Loader;
import com.belleren.fleet.presenter.LoginPresenter;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.ui.fragment.BaseToolBarFragment;

public class ChangePayPasswordFragment extends BaseToolBarFragment implements View.OnClickListener {

	/**
	 * Argument key for the phone number shown on this screen.
	 */
	public static String KEY_PHONE = "_key_phone";

	private TextView submit;
	private TextView phone;
	private TextView password;
	private TextView passwordAgain;
	private TextView passwordOld;
	private String phoneString;
	private TextView verify;
	private TextView getVerify;
	/**
	 * Static, so one countdown spans all instances; while it is non-null, waitSs starts no new
	 * timer. It holds this screen's button, so onDestroy stops it.
	 */
	public static CountDownTimer countDownTimer = null;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Re-enables the code button and nulls the shared timer, so a later screen can start its
		// own countdown.
		cancelWaitSs(getVerify);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_change_pay_password;
	}

	@Override
	protected String getTitleText() {
		return "支付密码修改";
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		phoneString = getStringArgument(KEY_PHONE);
	}

	@Override
	protected void initView(View rootView) {
		submit = (TextView) findViewById(R.id.submit);
		phone = (TextView) findViewById(R.id.phone);
		phone.setText(phoneString);
		passwordOld = (TextView) findViewById(R.id.password_old);
		password = (TextView) findViewById(R.id.password_new);
		passwordAgain = (TextView) findViewById(R.id.password_again);
		verify = (TextView)findViewById(R.id.verify);
		getVerify = (TextView)findViewById(R.id.get_verify);

		setOnClickListener();
	}
	
	/**
	 * Used after both success and failure, so a failed attempt needs every password and the code
	 * entered again.
	 */
	private void clearValue(){
		passwordOld.setText("");
		password.setText("");
		passwordAgain.setText("");
		verify.setText("");
	}

	private void setOnClickListener() {
		getVerify.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.get_verify:
			// The phone text is only checked for emptiness; the code request itself sends no
			// phone.
			if (TextUtils.isEmpty(phone.getText().toString())) {
				showToast("手机号有误！");
				return;
			}
			Loader.load(getContext(), Apis.buildRequest(Apis.getPayCaptcha(), new LoaderCallback<Object>() {

				@Override
				public void error(ErrorInfo errorInfo) {
					showToast(errorInfo.message);
				}


				@Override
				public void success(Object responseData) {
					showToast("验证码已发送至您的手机，注意查收！");
				}
			}, false));
			// The 60-second countdown starts as soon as the request is queued, without waiting for
			// its answer.
			waitSs(getContext(), getVerify, 60);
			// Greyed after waitSs has saved the original background, so onFinish restores the look
			// from before this click.
			getVerify.setBackgroundColor(0xffe0e0e0);
			break;
		case R.id.submit:
			String pwd = password.getText().toString();
			String pwdAgain = passwordAgain.getText().toString();
			String pwdOldString = passwordOld.getText().toString();
			String verifyCode = verify.getText().toString();

			if (checkLoginParams(pwdOldString,pwd, pwdAgain,verifyCode)) {
				// The loading dialog is shown after the request is queued and is hidden first in
				// both callbacks.
				Loader.load(getContext(), Apis.buildRequest(Apis.changePayPassword(pwdOldString,pwd,verifyCode), new LoaderCallback<Object>() {

					@Override
					public void error(ErrorInfo errorInfo) {
						hideLoadingDialog();
						clearValue();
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
						showToast("修改成功");
						clearValue();
					}
				},false));
				showLoadingDialog("验证中","请稍等！");
			}
			break;
		}
	}

	/**
	 * Checks in order and toasts only the first failure: the old password must be non-empty, the
	 * new password non-empty and accepted by LoginPresenter.checkPayPassword, the repeat equal to
	 * it, and the code non-empty.
	 */
	public boolean checkLoginParams(String pwdOld, String pwd,String pwdAgain,String code) {
		boolean checkResult = false;
		if (TextUtils.isEmpty(pwdOld)) {
			showToast("请输入 原密码！");
		} else if (TextUtils.isEmpty(pwd)) {
			showToast("请输入密码！");
		} else if (!LoginPresenter.checkPayPassword(pwd)) {
			showToast("密码格式错误\n支付密码为6数字组成！");
		} else if (!pwd.equals(pwdAgain)) {
			showToast("两次密码不一致！");
		} else if (TextUtils.isEmpty(code)) {
			showToast("请输入验证码！");
		} else{
			checkResult = true;
		}

		return checkResult;
	}

	/**
	 * 获取验证码后对文本框文字动态显示并设置不可用状态
	 *
	 * @param context 上下文
	 * @param tc      更新的文本框
	 * @param ss      秒
	 */
	public static void waitSs(Context context, final TextView tc, final int ss) {
		// The button is disabled even when a countdown is already running; then no new timer
		// starts, and the button stays disabled until that timer ends or is cancelled.
		tc.setEnabled(false);
		if (tc != null && context != null) {
			if (countDownTimer == null) {
				// Text and background are captured before the countdown rewrites them, so onFinish
				// can put them back.
				final String s = tc.getText().toString();
				final Drawable drawable = tc.getBackground();

				// Ticks every 1000 ms over ss seconds, e.g. ss 60 runs for 60000 ms.
				countDownTimer = new CountDownTimer(ss * 1000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						// Shows whole seconds left, e.g. 42500 ms shows 42s后重试.
						tc.setText(millisUntilFinished / 1000 + "s后重试");
					}

					@Override
					public void onFinish() {
						// Clearing the shared timer lets the next click start a new countdown.
						cancelWaitSs(tc);
						tc.setText(s);
						tc.setBackgroundDrawable(drawable);
					}
				}.start();
			}
		}
	}


	/**
	 * 取消倒计时
	 *
	 * @param tc 恢复可用的文本框
	 */
	public static void cancelWaitSs(TextView tc) {
		// Re-enables the view even when no countdown is running.
		tc.setEnabled(true);
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
}
