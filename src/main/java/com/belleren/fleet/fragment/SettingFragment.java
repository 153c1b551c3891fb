/*
 * Settings screen linking to about, version check, login-password change, phone change,
 * pay-password change and reset, and logout. On each resume it asks the server whether the user is
 * certified and keeps the answer in isRz. The two pay-password actions read that flag, fetch the
 * driver profile, and open their screen with the profile's phone number as an argument. The
 * version check compares a fixed installed version string against the server's version, part by
 * part, and offers a download link.
 */
package com.belleren.fleet.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belleren.fleet.R;
import com.belleren.fleet.entitys.DriverCertificationStateEntity;
import com.belleren.fleet.entitys.DriverProfileEntity;
import com.belleren.fleet.entitys.VersionEntity;
import com.belleren.fleet.model.UserModel;
import com.belleren.fleet.network.Apis;
import com.belleren.fleet.network.Loader;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.ui.activity.ActivityStack;
import com.tornerio.android.ui.activity.SimpleActivity;
import com.tornerio.android.ui.callback.AlertClickListener;
import com.tornerio.android.ui.dialog.AlertDefaultDialog;
import com.tornerio.android.ui.fragment.BaseToolBarFragment;

/**
 * 设置
 */
public class SettingFragment extends BaseToolBarFragment implements View.OnClickListener {


    private View checkVersionView;
    private View aboutView;
    private View changePasswordView;
    private View changePhoneView;
    private View changePayPasswordView;
    private View resetPayPasswordView;

    private View outLoginView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected String getTitleText() {
        return "设置";
    }

    @Override
    protected void initView(View rootView) {
        aboutView = findViewById(R.id.about_our);
        checkVersionView = findViewById(R.id.check_version);
        changePasswordView = findViewById(R.id.change_password);
        changePayPasswordView = findViewById(R.id.change_pay_password);
        resetPayPasswordView = findViewById(R.id.reset_pay_password);
        changePhoneView = findViewById(R.id.change_phone);
        outLoginView = findViewById(R.id.v_out_login);
        setOnClickListener();
    }


    /**
     * Starts false and is updated only by a successful certification response. Before that
     * response arrives, or after a failed one, the pay-password actions show the certify prompt.
     */
    private boolean isRz = false;

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so certification done on another screen is noticed when the user
        // comes back.
        Loader.load(getContext(), Apis.buildRequest(Apis.identificationFlag(), new LoaderCallback<DriverCertificationStateEntity>() {

            @Override
            public void success(DriverCertificationStateEntity responseData) {
                // Any non-null check id counts as certified; the id's value is not examined.
                if(responseData.getCheckId()!=null){
                    isRz = true;
                }else{
                    isRz = false;
                }


            }

            @Override
            public void error(ErrorInfo errorInfo) {

            }
        }, false));


    }

    private void setOnClickListener() {

        aboutView.setOnClickListener(this);
        checkVersionView.setOnClickListener(this);
        changePasswordView.setOnClickListener(this);
        changePhoneView.setOnClickListener(this);
        outLoginView.setOnClickListener(this);
        changePayPasswordView.setOnClickListener(this);
        resetPayPasswordView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.about_our:
                SimpleActivity.startFragment(getContext(), AboutFragment.class);
                break;
            case R.id.check_version:
                checkVersion();
                break;
            case R.id.change_password:
                SimpleActivity.startFragment(getContext(), ChangePasswordFragment.class);
                break;
            case R.id.change_pay_password:
                // Uses the flag from the most recent resume; no new certification request is made
                // on click.
                if(!isRz){
                    showToast("请前往认证！");
                    return;
                }

                Loader.load(getContext(), Apis.buildRequest(Apis.driverProfile(), new LoaderCallback<DriverProfileEntity>() {
                    @Override
                    public void success(DriverProfileEntity responseData) {
                        hideLoadingDialog();
                        // The profile's phone number is passed under the target screen's own
                        // KEY_PHONE constant.
                        SimpleActivity.startFragment(getContext(), ChangePayPasswordFragment.class, ChangePayPasswordFragment.KEY_PHONE,
                                responseData.getPhone());

                    }

                    @Override
                    public void error(ErrorInfo errorInfo) {
                        hideLoadingDialog();
                        showToast(errorInfo.message);
                    }
                }, false));

                // The dialog is shown after the request is queued. The success callback hides it
                // before opening the next screen, the error callback before its message.
                showLoadingDialog("提示","请稍等");
                break;

            case R.id.reset_pay_password:
                if(!isRz){
                    showToast("请前往认证！");
                    return;
                }
                // Same profile fetch as the change path, with the loading dialog shown below and
                // hidden in each callback.
                Loader.load(getContext(), Apis.buildRequest(Apis.driverProfile(), new LoaderCallback<DriverProfileEntity>() {
                    @Override
                    public void success(DriverProfileEntity responseData) {
                        hideLoadingDialog();
                        SimpleActivity.startFragment(getContext(), ResetPayPasswordFragment.class, ResetPayPasswordFragment.KEY_PHONE,
                                responseData.getPhone());

                    }

                    @Override
                    public void error(ErrorInfo errorInfo) {
                        hideLoadingDialog();
                        showToast(errorInfo.message);
                    }
                }, false));

                showLoadingDialog("提示","请稍等");

                break;

            case R.id.v_out_login:
                // The activity stack is cleared and login opened before the user model is logged
                // out.
                ActivityStack.getInstance().clear();
                SimpleActivity.startFragment(getContext(), LoginFragment.class);
                UserModel.getInstance().loginOut();
                break;
            case R.id.change_phone:
                SimpleActivity.startFragment(getContext(), ChangePhoneFragment.class);

                break;
        }
    }

    private void checkVersion() {
        Loader.load(getContext(), Apis.buildRequest(Apis.checkVersion(), new LoaderCallback<VersionEntity>() {
            @Override
            public void error(ErrorInfo errorInfo) {
                showToast("升级失败！");
            }

            @Override
            public void success(final VersionEntity responseData) {
                try {
                    // Fixed installed version that the server's version string is compared
                    // against.
                    String nowVersionStr = "1.0.3";
                    String[] nowVersion = nowVersionStr.split("\\.");
                    String[] newVersion = responseData.getVersion().split("\\.");

                    // Parts are compared left to right. For example, 1.0.3 against 1.0.4 finds 3 <
                    // 4 at index 2 and offers the upgrade. Against 1.0.3, no part is smaller, so
                    // the last index shows the up-to-date dialog, as does a larger installed part.
                    for (int i = 0; i < newVersion.length; i++) {
                        // The length check stops the index from running past the installed parts
                        // when the server's version has more parts than the installed one.
                        if (nowVersion.length > i &&
                                (Integer.parseInt(nowVersion[i]) < Integer.parseInt(newVersion[i]))) {
                            new AlertDefaultDialog(getContext(), "检查到有新版本", "箱掌柜的新版本已更新", new AlertClickListener("立即升级") {
                                @Override
                                public void onClick() {
                                    Uri uri = Uri.parse(responseData.getUrl().contains("http")?responseData.getUrl():"http://"+responseData.getUrl());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            }, "暂不升级").show();
                            break;
                        } else if (i == newVersion.length - 1 || (nowVersion.length > i &&
                                Integer.parseInt(nowVersion[i]) > Integer.parseInt(newVersion[i]))) {
                            new AlertDefaultDialog(getContext(), "提示", "已是最新版本！", new AlertClickListener("确定") {
                                @Override
                                public void onClick() {
                                }
                            }).show();
                            break;
                        }
                    }


                } catch (Exception e) {
                    // Parse failures on non-numeric version parts, and any other exception in this
                    // block, end up here with the same message as a network error.
                    showToast("升级失败！");
                    e.printStackTrace();
                }


            }
        }, false));
    }
}
