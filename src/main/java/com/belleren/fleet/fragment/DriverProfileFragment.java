/*
 * Loads the driver's profile from the server when the screen is created, fills the license, phone
 * and name fields, and lets the single submit button switch between a view mode ("修改") and an edit
 * mode ("保存"). The button's text is the mode state: onClick reads it to decide whether to unlock
 * the fields or send them. updateViewValue chooses the button's text and enabled state from the
 * pending-change fields of the response. On a failed change it shows a dialog and reports back
 * with checkFail. Saving sends only the license, together with the detailId kept from the load.
 */
package com.belleren.fleet.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belleren.fleet.R;
import com.belleren.fleet.dialog.ProfileFailedDialog;
import com.belleren.fleet.entitys.DriverProfileEntity;
import com.belleren.fleet.network.Apis;
import com.belleren.fleet.network.Loader;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.ui.fragment.BaseToolBarFragment;

public class DriverProfileFragment extends BaseToolBarFragment implements View.OnClickListener {
    private EditText licenseEditText;
    private EditText nameEditText;
    private EditText phoneEditText;
    private TextView submit;
    /**
     * Set only by the profile load's success callback and sent unchanged by submit, so a save made
     * before the load returns sends null.
     */
    private String detailId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile_driver;
    }


    @Override
    protected String getTitleText() {
        return "我的资料";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The response writes into the edit texts, so it must arrive after initView has bound
        // them. A load error is shown and closes the screen, which has no detailId to send.
        Loader.load(getContext(), Apis.buildRequest(Apis.driverProfile(), new LoaderCallback<DriverProfileEntity>() {
            @Override
            public void success(DriverProfileEntity responseData) {
                detailId = responseData.getDetailId();
                updateViewValue(responseData);
            }

            @Override
            public void error(ErrorInfo errorInfo) {
                showToast(errorInfo.message);
                goBack();
            }
        }, false));
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        licenseEditText = (EditText) findViewById(R.id.et_license);
        phoneEditText = (EditText) findViewById(R.id.et_phone);
        nameEditText = (EditText) findViewById(R.id.et_name);
        submit = (TextView) findViewById(R.id.tv_submit);
        // The screen opens in view mode, with every field unfocusable until the user taps "修改".
        setEditable(false, "修改");

        setOnClickListener();
    }

    private void setOnClickListener() {
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled. The text "保存" sends the form, and any other text it
        // can be clicked with ("修改") switches to edit mode with "保存".
        switch (v.getId()) {
            case R.id.tv_submit:
                if (submit.getText().toString().equals("保存")) {
                    submit();
                } else {
                    setEditable(true, "保存");
                }
                break;
        }
    }

    /**
     * Clears or sets focusability on all three fields. Only when enabling does it also make the
     * license field focusable in touch mode and move focus there.
     */
    private void setEditable(boolean editable, String submitTextString) {
        licenseEditText.setFocusable(editable);
        phoneEditText.setFocusable(editable);
        nameEditText.setFocusable(editable);

        if (editable) {
            licenseEditText.setFocusableInTouchMode(editable);
            licenseEditText.requestFocus();
        }
        submit.setText(submitTextString);
    }

    private void updateViewValue(DriverProfileEntity data) {
        licenseEditText.setText(data.getLicense());
        phoneEditText.setText(data.getPhone());
        nameEditText.setText(data.getName());
        // Resets the button's enabled state and background before the branches, so a locked state
        // left by an earlier call does not persist.
        submit.setEnabled(true);
        submit.setBackgroundColor(0xFFFF9600);
        // No pending change (empty detailIdNew) gives normal view mode. A pending change in "处理中"
        // locks the button as "提交审核中". A change in "失败" shows the reason. Any other state keeps
        // the "修改" text set earlier.
        if (TextUtils.isEmpty(data.getDetailIdNew())) {
            setEditable(false, "修改");
            submit.setEnabled(true);
        } else {
            if (data.getStateNew().equals("处理中")) {
                setEditable(false, "提交审核中");
                submit.setBackgroundColor(0xFF555555);
                submit.setEnabled(false);
            } else if (data.getStateNew().equals("失败")) {
                setEditable(false, "修改");
                submit.setEnabled(true);
                new ProfileFailedDialog(getContext(), "您的信息修改未通过", "原因：" + data.getNoteNew()).show();
                // Reports the failure with the pending change's id (detailIdNew, not detailId).
                // Both callbacks are empty, so the outcome is ignored.
                Loader.load(getContext(), Apis.buildRequest(Apis.checkFail(data.getDetailIdNew()), new LoaderCallback<Object>() {
                    @Override
                    public void error(ErrorInfo errorInfo) {
                    }

                    @Override
                    public void success(Object responseData) {

                    }
                }, false));
            }
        }
    }

    private void submit() {
        final String license = licenseEditText.getText().toString();

        // A blank license stops the save after a toast. On success the fields return to view mode;
        // on error they stay editable for a retry.
        if (checkLoginParams(license)) {
            Loader.load(getContext(), Apis.buildRequest(Apis.updateDriverProfile(detailId, license), new LoaderCallback<Object>() {
                @Override
                public void success(Object responseData) {
                    showToast("保存成功");
                    setEditable(false, "修改");
                    hideLoadingDialog();
                }

                @Override
                public void error(ErrorInfo errorInfo) {
                    showToast("保存失败:" + errorInfo.message);
                    hideLoadingDialog();
                }
            }, false));
            // The loading dialog is shown after the request is queued, and both callbacks hide it.
            showLoadingDialog("正在保存", "请稍等！");
        }
    }


    public boolean checkLoginParams(final String license) {
        boolean result = true;
        // TextUtils.isEmpty treats null and "" alike, so either one fails with a toast.
        if (TextUtils.isEmpty(license)) {
            showToast("请输入 车号 ");
            result = false;
        }
        return result;
    }
}
