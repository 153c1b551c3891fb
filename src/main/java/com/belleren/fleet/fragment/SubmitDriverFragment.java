/*
 * Collects a driver's license number, name and mobile from three text fields and posts them for
 * the order whose number arrives in the fragment arguments. onCreate reads that number before any
 * view exists. initView binds the fields and the submit button, and a click on the button
 * validates the fields and then sends the request. Either outcome of the request shows a toast and
 * leaves the screen.
 */
package com.belleren.fleet.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belleren.fleet.R;
import com.belleren.fleet.network.Apis;
import com.belleren.fleet.network.Loader;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.ui.fragment.BaseToolBarFragment;

public class SubmitDriverFragment extends BaseToolBarFragment implements View.OnClickListener {


    private TextView submit;
    private EditText driverLicenseNumberTextView;
    private EditText driverMobileTextView;
    private EditText driverNameTextView;


    /**
     * Argument key under which callers pass the order number; it is read once in onCreate.
     */
    public static String KEY_ORDER_NO = "_key_order_no";
    public final static int GET_IMAGE_FROM_PHONE = 5003;

    /**
     * Set in onCreate and sent as read with every submit.
     */
    private String orderNo;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_submit_driver;
    }

    @Override
    protected String getTitleText() {
        return "输入司机信息";
    }

    @Override
    protected void initView(View rootView) {
        submit = (TextView) findViewById(R.id.tv_submit);
        driverLicenseNumberTextView = (EditText) findViewById(R.id.et_driver_license_number);
        driverMobileTextView = (EditText) findViewById(R.id.et_driver_mobile);
        driverNameTextView = (EditText) findViewById(R.id.et_driver_name);
        setOnClickListener();
    }

    private void setOnClickListener() {
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    /**
     * Reads all three fields at click time, so the request carries whatever text they hold then;
     * nothing is sent unless every field is non-empty.
     */
    private void submit() {
        String driverLicenseNumber = driverLicenseNumberTextView.getText().toString();
        String driverMobile = driverMobileTextView.getText().toString();
        String driverName = driverNameTextView.getText().toString();
        // The checker takes license, name, mobile, while the request builder takes license,
        // mobile, name; keep each call in its own order when changing either.
        if (checkLoginParams(driverLicenseNumber,driverName,driverMobile)) {
            // 提交
            Loader.load(getContext(), Apis.buildRequest(Apis.submitAssignCar(orderNo,driverLicenseNumber,driverMobile,driverName), new LoaderCallback<Object>() {
                @Override
                public void success(Object responseData) {
                    showToast("提交成功");
                    goBack();
                }

                @Override
                public void error(ErrorInfo errorInfo) {
                    // The server's message is appended to the failure toast, and the screen closes
                    // here too.
                    showToast("提交失败" +errorInfo.message);
                    goBack();
                }
            }, false));
        }
    }

    /**
     * Checks stop at the first empty field, so at most one toast appears per attempt, in the order
     * license, name, mobile.
     */
    public boolean checkLoginParams(String driverLicenseNumber, String driverName,String driverMobile) {
        if (TextUtils.isEmpty(driverLicenseNumber)) {
            showToast("请输入 车牌 ");
            return false;
        }
        if (TextUtils.isEmpty(driverName)) {
            showToast("请输入 司机姓名 ");
            return false;
        }
        if (TextUtils.isEmpty(driverMobile)) {
            showToast("请输入 司机手机号 ");
            return false;
        }
        return true;
    }

    /**
     * 初始化数据
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        orderNo = getStringArgument(SubmitDriverFragment.KEY_ORDER_NO);
        // An empty order number only raises a toast; the screen stays open.
        if (TextUtils.isEmpty(orderNo)) {
            showToast("订单信息错误！");
        }
    }


}
