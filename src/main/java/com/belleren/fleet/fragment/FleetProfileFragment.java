/*
 * Shows the fleet profile in a form that starts read-only and can be unlocked for editing.
 * onCreate requests the profile, and on success updateViewValue fills the fields and sets the
 * button's label, color and enabled state from the entity's state, detail id and note. The
 * button's text doubles as the mode flag: onClick saves when it reads "保存" and otherwise unlocks
 * the fields, and setEditable is what writes that text. submit validates address, mobile and name,
 * sends them, and shows a loading dialog that both callbacks close.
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
import com.belleren.fleet.entitys.FleetProfileEntity;
import com.belleren.fleet.network.Apis;
import com.belleren.fleet.network.Loader;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.ui.fragment.BaseToolBarFragment;

public class FleetProfileFragment extends BaseToolBarFragment implements View.OnClickListener {


    private EditText addressEditText;
    private EditText companyEditText;
    private EditText phoneEditText;
    private EditText mobileEditText;
    private EditText nameEditText;
    private TextView submit;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile_fleet;
    }

    @Override
    protected String getTitleText() {
        return "我的资料";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // updateViewValue writes to the EditText fields, so the response has to arrive after
        // initView has assigned them.
        Loader.load(getContext(), Apis.buildRequest(Apis.fleetProfile(), new LoaderCallback<FleetProfileEntity>() {
            @Override
            public void success(FleetProfileEntity responseData) {
                updateViewValue(responseData);
            }

            @Override
            public void error(ErrorInfo errorInfo) {
                showToast(errorInfo.message);
            }
        }, false));
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        addressEditText = (EditText) findViewById(R.id.et_address);
        companyEditText = (EditText) findViewById(R.id.et_company);
        phoneEditText = (EditText) findViewById(R.id.et_phone);
        mobileEditText = (EditText) findViewById(R.id.et_mobile);
        nameEditText = (EditText) findViewById(R.id.et_name);
        submit = (TextView) findViewById(R.id.tv_submit);
        // The fields start locked and the button reads "修改", which onClick treats as the request
        // to unlock.
        setEditable(false, "修改");
        setOnClickListener();
    }

    private void setOnClickListener() {
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                // Any label other than "保存" unlocks the form; "提交审核中" never gets here because that
                // state also disables the button.
                if (submit.getText().toString().equals("保存"))
                    submit();
                else setEditable(true, "保存");
                break;

            default:
                break;
        }
    }

    /**
     * Locking only clears focusability. Unlocking also gives touch-mode focus to address, mobile
     * and name, the three fields submit sends, and moves focus to name.
     */
    private void setEditable(boolean editable, String submitTextString) {
        addressEditText.setFocusable(editable);
        phoneEditText.setFocusable(editable);
        companyEditText.setFocusable(editable);
        mobileEditText.setFocusable(editable);
        nameEditText.setFocusable(editable);
        if (editable) {
            addressEditText.setFocusableInTouchMode(true);
            mobileEditText.setFocusableInTouchMode(editable);
            nameEditText.setFocusableInTouchMode(editable);
            nameEditText.requestFocus();
        }
        submit.setText(submitTextString);
    }

    /**
     * An empty state keeps the normal locked form. Otherwise the button is recolored first. An
     * empty detail id then re-enables "修改". "处理中" recolors and disables the button. "失败" shows a
     * dialog with the note and sends checkFail. For example, state "失败" with detail id "12" gives
     * an enabled "修改" button, the dialog, and checkFail("12"), whose empty callbacks ignore the
     * outcome. Any other state with a detail id set keeps the recolor but leaves the label and
     * enabled state as they were.
     */
    private void updateViewValue(FleetProfileEntity data) {
        addressEditText.setText(data.getAddress());
        phoneEditText.setText(data.getPhone());
        companyEditText.setText(data.getCompany());
        mobileEditText.setText(data.getMobile());
        nameEditText.setText(data.getName());
        if (TextUtils.isEmpty(data.getStateNew())) {
            setEditable(false, "修改");
        } else {
            submit.setBackgroundColor(0xFFFF9600);
            if (TextUtils.isEmpty(data.getDetailIdNew())) {
                setEditable(false, "修改");
                submit.setEnabled(true);
            } else if (data.getStateNew().equals("处理中")) {
                setEditable(false, "提交审核中");
                submit.setBackgroundColor(0xFF555555);
                submit.setEnabled(false);
            } else if (data.getStateNew().equals("失败")) {
                setEditable(false, "修改");
                submit.setEnabled(true);
                new ProfileFailedDialog(getContext(), "您的信息修改未通过", "原因：" + data.getNoteNew())
                        .show();
                Loader.load(getContext(), Apis.buildRequest(Apis.checkFail(data.getDetailIdNew()), new LoaderCallback<Object>() {
                    @Override
                    public void success(Object responseData) {

                    }

                    @Override
                    public void error(ErrorInfo errorInfo) {

                    }
                }, false));
            }
        }

    }

    /**
     * Only the three unlockable fields are read; phone and company are not sent.
     */
    private void submit() {
        String address = addressEditText.getText().toString();
        String mobile = mobileEditText.getText().toString();
        String name = nameEditText.getText().toString();
        if (checkLoginParams(address, mobile, name)) {
            Loader.load(getContext(), Apis.buildRequest(Apis.updateFleetProfile(address, mobile, name), new LoaderCallback<Object>() {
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
            // The dialog opens once the request is queued, and both callbacks hide it.
            showLoadingDialog("正在保存", "请稍等！");
        }
    }

    /**
     * Toasts the first empty field in the order address, mobile, name and returns false.
     * TextUtils.isEmpty passes whitespace-only text.
     */
    public boolean checkLoginParams(String address, String mobile, String name) {
        boolean isParamsOk = false;
        if (TextUtils.isEmpty(address)) {
            showToast("请输入 地址 ");
        } else if (TextUtils.isEmpty(mobile)) {
            showToast("请输入 联系电话 ");
        } else if (TextUtils.isEmpty(name)) {
            showToast("请输入 联系人姓名 ");
        } else {
            isParamsOk = true;
        }
        return isParamsOk;
    }
}
