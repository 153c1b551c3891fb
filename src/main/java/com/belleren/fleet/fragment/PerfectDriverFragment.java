/*
 * A form that collects a driver name and one more contact field and submits them with
 * customerAddDriver. The click handler reads both fields and checks them with checkLoginParams. If
 * they pass, it shows a loading dialog and sends the request through the app's Loader. Both
 * callbacks close the dialog; success shows a toast and opens ReviewFragment, and an error shows
 * the server's message.
 */
package com.belleren.fleet.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belleren.fleet.R;
import com.belleren.fleet.network.Apis;
import com.belleren.fleet.network.Loader;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.ui.activity.SimpleActivity;
import com.tornerio.android.ui.fragment.BaseFragment;

public class PerfectDriverFragment extends BaseFragment implements View.OnClickListener {
    private EditText contactNameEditText, contactPhoneEditText;
    private TextView submitTextView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_perfect_information_driver;
    }

    @Override
    protected void initView(View rootView) {
        contactNameEditText = ((EditText) findViewById(R.id.et_contact_name));
        contactPhoneEditText = ((EditText) findViewById(R.id.et_contact_phone));
        submitTextView = ((TextView) findViewById(R.id.tv_submit));

        setOnClickListener();
    }

    /**
     * Only the submit view gets this listener, so onClick only ever has to handle tv_submit.
     */
    private void setOnClickListener() {
        submitTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                String contactName = contactNameEditText.getText().toString();
                String contactPhone = contactPhoneEditText.getText().toString();
                // On failure, checkLoginParams has already shown its own toast, so this branch
                // just skips the request.
                if (checkLoginParams(contactName, contactPhone)) {
                    showLoadingDialog("正在提交", "请稍等！");
                    // The loading dialog is shown before the request is sent, and each of the two
                    // callbacks hides it again.
                    Loader.load(getContext(), Apis.buildRequest(Apis.customerAddDriver(contactName, contactPhone),
                            new LoaderCallback<Object>(){

						@Override
						public void error(ErrorInfo errorInfo) {
							hideLoadingDialog();
                            showToast("失败：" + errorInfo.message);
                            
						}

						@Override
						public void success(Object responseData) {
							hideLoadingDialog();
                            showToast("已提交！");
                            SimpleActivity.startFragment(getContext(), ReviewFragment.class);
						}
                    	
                    }, false));
                }
                break;
        }
    }


    /**
     * 检验司机信息合法性
     */
    public boolean checkLoginParams(String contactName, String contactPhone) {
        // Only emptiness is checked and the first empty field wins, so with both fields empty only
        // the name prompt appears; no format check is applied to the second field.
        if (TextUtils.isEmpty(contactName)) {
            showToast("请输入司机姓名！");
            return false;
        } else if (TextUtils.isEmpty(contactPhone)) {
            showToast("请输入车号！");
            return false;
        } 
        return true;
    }
}
