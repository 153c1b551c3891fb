/*
 * Registration screen that takes a phone number, an SMS code, a password typed twice and a fleet
 * or driver choice. Get-code asks for a captcha for purpose register_mobile and starts a 60-second
 * countdown on the button, held in the static countDownTimer. Register checks the fields, sends
 * the request with the chosen role's enum name, and on success saves the returned login data
 * tagged with that role, then hands it to LoginPresenter.checkUserState. The policy link opens
 * PolicyFragment. onDestroy cancels the countdown.
 */
package com.belleren.fleet.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belleren.fleet.R;
import com.belleren.fleet.model.LoginRD;
import com.belleren.fleet.model.UserModel;
import com.belleren.fleet.network.Apis;
import com.belleren.fleet.network.Loader;
import com.belleren.fleet.presenter.LoginPresenter;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.ui.activity.SimpleActivity;
import com.tornerio.android.ui.fragment.BaseToolBarFragment;

public class RegisterFragment extends BaseToolBarFragment implements View.OnClickListener {
    private TextView textPhone, textVerify, buttonGetVerify, textPassword, textPasswordAgain;
    private RadioButton buttonFleet, buttonDriver;
    private TextView buttonRegister;
    private TextView textPolicy;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected String getTitleText() {
        return "注册";
    }

    @Override
    protected void initView(View rootView) {
        textPhone = (TextView) findViewById(R.id.text_phone);
        textVerify = (TextView) findViewById(R.id.text_verify);
        buttonGetVerify = (TextView) findViewById(R.id.button_get_verify);
        textPassword = (TextView) findViewById(R.id.text_password);
        textPasswordAgain = (TextView) findViewById(R.id.text_password_again);
        buttonFleet = (RadioButton) findViewById(R.id.button_fleet);
        buttonDriver = (RadioButton) findViewById(R.id.button_driver);
        buttonRegister = (TextView) findViewById(R.id.button_register);
        textPolicy = (TextView) findViewById(R.id.text_policy);

        // The radio buttons get this listener too, but onClick has no case for them; their checked
        // state is only read when register is clicked.
        buttonGetVerify.setOnClickListener(this);
        buttonFleet.setOnClickListener(this);
        buttonDriver.setOnClickListener(this);
        buttonRegister.setOnClickListener(this);
        textPolicy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_get_verify:

                // Only emptiness is checked here; the phone format is validated only when
                // registering.
                if (TextUtils.isEmpty(textPhone.getText().toString())) {
                    showToast("请输入手机号！");
                } else {
                    // The captcha request is sent and the countdown starts at once, without
                    // waiting for the reply, so the button stays locked even if the request fails.
                    Loader.load(getContext(), Apis.buildRequest(Apis.getCaptcha(textPhone.getText().toString(), "register_mobile"),
                            new LoaderCallback<Object>() {
                                @Override
                                public void error(ErrorInfo errorInfo) {
                                    showToast(errorInfo.message);
                                }

                                @Override
                                public void success(Object responseData) {
                                    showToast("验证码已发送至您的手机，注意查收！");
                                }
                            }, false)
                    );
                    // A 60-second lock that ticks once per second.
                    waitSs(getContext(), buttonGetVerify, 60);
                    // waitSs saves the button's background before this grey is applied, so
                    // onFinish restores the original; in the reverse order it would restore the
                    // grey.
                    buttonGetVerify.setBackgroundColor(0xffe0e0e0);
                }

                break;
            case R.id.button_register:
                UserModel.UserType type;
                // Driver is chosen whenever the fleet radio is not checked, including when neither
                // radio is checked.
                if (buttonFleet.isChecked()) {
                    type = UserModel.UserType.fleet;
                } else {
                    type = UserModel.UserType.driver;
                }
                String code = textVerify.getText().toString();
                String password = textPassword.getText().toString();
                String password2 = textPasswordAgain.getText().toString();
                String phone = textPhone.getText().toString();
                if (checkLoginParams(phone, password, password2, code)) {

                    // type.name() sends the enum constant's name, for example fleet.
                    Loader.load(getContext(), Apis.buildRequest(Apis.register(code, password, phone, type.name()), new LoaderCallback<LoginRD>() {
                                @Override
                                public void error(ErrorInfo errorInfo) {
                                    // Error codes 9300 and 9301 get fixed toasts, and any other
                                    // code shows the server's message; the dialog is hidden in
                                    // every case.
                                    if (errorInfo.errorCode == 9300)
                                        showToast("众赢连接错误");
                                    else if (errorInfo.errorCode == 9301)
                                        showToast("众赢返回错误");
                                    else if (errorInfo.errorCode == 9302)
                                        showToast(errorInfo.message);
                                    else if (errorInfo.errorCode == 9301)
                                        showToast(errorInfo.message);
                                    else
                                        showToast(errorInfo.message);
                                    hideLoadingDialog();
                                }

                                @Override
                                public void success(LoginRD responseData) {
                                    // On success, registerSuccess runs after the toast and after
                                    // the dialog is hidden.
                                    showToast("注册成功！");
                                    hideLoadingDialog();
                                    registerSuccess(responseData, type);
                                }

                            }
                            , false));
                    // The dialog is shown after the request has been handed to the Loader, and
                    // both callbacks hide it.
                    showLoadingDialog("正在注册", "请稍等！");
                }

                break;
            case R.id.text_policy:
                SimpleActivity.startFragment(getContext(), PolicyFragment.class);
                break;
        }
    }

    /**
     * 注册成功执行操作
     */
    private void registerSuccess(LoginRD data, UserModel.UserType type) {
        // The role picked on the form is stamped onto the response before it is saved, so the
        // stored user and checkUserState both see it.
        data.setType(type);

        UserModel.getInstance().save(data, null, null);
        LoginPresenter.checkUserState(this.getActivity(), data);
    }


    /**
     * 检验注册信息合法性
     */
    public boolean checkLoginParams(String account, String password, String password2, String register_code) {
        // Checks run in a fixed order and stop at the first failure with one toast: phone empty,
        // phone format (checkPhone only), password empty, password format, mismatch, code empty.
        // For example, a valid phone and password with a different second copy gives the mismatch
        // toast.
        if (TextUtils.isEmpty(account)) {
            showToast("请输入手机号！");
            return false;
        } else if (!LoginPresenter.checkPhone(account)) {
            showToast("请输入正确的手机号！");
            return false;
        } else if (TextUtils.isEmpty(password)) {
            showToast("请输入密码！");
            return false;
        } else if (!LoginPresenter.checkPassword(password)) {
            showToast("密码格式错误\n密码为6位及以上数字加字母组成！");
            return false;
        } else if (!password.equals(password2)) {
            showToast("两次密码不一致！");
            return false;
        } else if (TextUtils.isEmpty(register_code)) {
            showToast("请输入验证码！");
            return false;
        }
        return true;
    }

    /**
     * Static, so one countdown is shared by every caller. While it runs, waitSs starts no new
     * timer. It holds this screen's button, so onDestroy stops it.
     */
    public static CountDownTimer countDownTimer = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared timer and re-enables the button, so a later screen can start its own
        // countdown.
        cancelWaitSs(buttonGetVerify);
    }

    /**
     * 获取验证码按钮倒计时
     *
     * @param times    时间（单位s）
     */
    public static void waitSs(Context context, final TextView textView, int times) {
        // The button is disabled even when an existing countdown makes the method return early
        // below.
        textView.setEnabled(false);

        // While a countdown exists it keeps running on its own button and no second timer is made.
        if (textView == null || context == null || countDownTimer != null) return;
        final TextView countdownTextView = textView;
        final String oldText = textView.getText().toString();
        final Drawable oldBackground = textView.getBackground();
        // Runs times×1000 ms with a 1000 ms tick; onTick gets the remaining milliseconds, and
        // integer division shows whole seconds, so 59500 is shown as 59.
        countDownTimer = new CountDownTimer(times * 1000, 1000) {
            @Override
            public void onTick(long l) {
                countdownTextView.setText(l / 1000 + "s后重试");
            }

            @Override
            public void onFinish() {
                // Cancels first so the static field is cleared and the button re-enabled, then
                // restores the saved text and background.
                cancelWaitSs(textView);
                textView.setText(oldText);
                textView.setBackgroundDrawable(oldBackground);
            }
        }.start();
    }

    /**
     * 取消倒计时并恢复按钮可用
     */
    public static void cancelWaitSs(final TextView textView) {
        // The button is re-enabled even when no timer exists.
        textView.setEnabled(true);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
