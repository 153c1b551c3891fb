/*
 * A form that collects company name, contact name, contact phone and address and submits them with
 * customerAddFleet. Submit reads all four fields and runs checkLoginParams, which stops at the
 * first problem and shows one toast. If the fields pass, a loading dialog is shown and the request
 * goes through the app's Loader. Both callbacks hide the dialog; success toasts and opens
 * ReviewFragment, and an error toasts the server's message.
 */
package com.belleren.fleet.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belleren.fleet.R;
import com.belleren.fleet.network.Apis;
import com.belleren.fleet.network.Loader;
import com.belleren.fleet.presenter.LoginPresenter;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.ui.activity.SimpleActivity;
import com.tornerio.android.ui.fragment.BaseFragment;

public class PerfectFleetFragment extends BaseFragment implements View.OnClickListener {
    private EditText companyNameEditText, contactNameEditText, contactPhoneEditText, addressEditText;
    private TextView submitTextView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_perfect_information_fleet;
    }

    @Override
    protected void initView(View rootView) {
        companyNameEditText = ((EditText) findViewById(R.id.et_company_name));
        contactNameEditText = ((EditText) findViewById(R.id.et_contact_name));
        contactPhoneEditText = ((EditText) findViewById(R.id.et_contact_phone));
        addressEditText = ((EditText) findViewById(R.id.et_address));
        submitTextView = ((TextView) findViewById(R.id.tv_submit));

        setOnClickListener();
    }

    private void setOnClickListener() {
        // Only the submit view is registered, so onClick only handles tv_submit.
        submitTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                String companyName = companyNameEditText.getText().toString();
                String contactName = contactNameEditText.getText().toString();
                String contactPhone = contactPhoneEditText.getText().toString();
                String address = addressEditText.getText().toString();
                // A false result means a toast was already shown, so nothing is sent.
                if (checkLoginParams(companyName, contactName, contactPhone, address)) {
                    showLoadingDialog("正在提交", "请稍等！");
                    // The dialog is opened first and then closed in both the error and the success
                    // callback.
                    Loader.load(getContext(), Apis.buildRequest(Apis.customerAddFleet(companyName, contactName, contactPhone, address),
                            new LoaderCallback<Object>(){

						@Override
						public void error(ErrorInfo errorInfo) {
							hideLoadingDialog();
                            // Prefixes the server's error text with a short failure label in the
                            // toast.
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


    public boolean checkLoginParams(String companyName, String contactName, String contactPhone, String address) {
        // Fields are checked in form order and the first failure returns false with one toast; the
        // phone is checked for emptiness before its format.
        if (TextUtils.isEmpty(companyName)) {
            showToast("请输入公司名称！");
            return false;
        } else if (TextUtils.isEmpty(contactName)) {
            showToast("请输入联系人！");
            return false;
        } else if (TextUtils.isEmpty(contactPhone)) {
            showToast("请输入联系电话！");
            return false;
        } else if (!LoginPresenter.checkPhone(contactPhone)
                && !LoginPresenter.checkMobile(contactPhone)) {
            // A phone is rejected only when both checkPhone and checkMobile refuse it, so a number
            // that passes either check is accepted.
            showToast("请输入正确的联系电话！");
            return false;
        } else if (TextUtils.isEmpty(address)) {
            showToast("请输入地址！");
            return false;
        }
        return true;
    }
}
