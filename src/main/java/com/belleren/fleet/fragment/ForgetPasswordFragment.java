/*
 * Resets a password with an SMS code. Tapping get_verify with a phone number requests a code and
 * starts a 60-second countdown on that button through the static waitSs/cancelWaitSs pair. Tapping
 * submit validates phone, password, repeat and code in that order, then sends the reset behind a
 * loading dialog and goes back on success. The countdown timer is static state shared by every
 * instance, and onDestroy cancels it and re-enables the button.
 */
package com.belleren.fleet.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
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

public class ForgetPasswordFragment extends BaseToolBarFragment implements View.OnClickListener {
    private TextView getVerify;
    /**
     * Static, so one countdown is shared by every instance. While it is non-null, waitSs starts no
     * new timer. It holds this screen's button, so onDestroy stops it.
     */
    public static CountDownTimer countDownTimer = null;
    private TextView submit;
    private TextView phone;
    private TextView password;
    private TextView passwordAgain;
    private TextView verify;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forget_password;
    }

    @Override
    protected String getTitleText() {
        return "忘记密码";
    }

    @Override
    protected void initView(View rootView) {
        getVerify = (TextView) findViewById(R.id.get_verify);
        submit = (TextView) findViewById(R.id.submit);
        phone = (TextView) findViewById(R.id.phone);
        password = (TextView) findViewById(R.id.password);
        passwordAgain = (TextView) findViewById(R.id.password_again);
        verify = (TextView) findViewById(R.id.verify);
        setOnClickListener();
    }

    private void setOnClickListener() {
        getVerify.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_verify:
                if (TextUtils.isEmpty(phone.getText().toString()))
                    showToast("请输入手机号！");
                else {
                    // The second argument tells the captcha request which flow it is for.
                    Loader.load(getContext(), Apis.buildRequest(Apis.getCaptcha(phone.getText().toString(), "forget_password"), new LoaderCallback<Object>() {
                        @Override
                        public void success(Object responseData) {
                            showToast("验证码已发送至您的手机，注意查收！");
                        }

                        @Override
                        public void error(ErrorInfo errorInfo) {
                            showToast(errorInfo.message);
                        }

                    }, false));
                    // The countdown starts as soon as the request is sent, not on success, so a
                    // failed send still locks the button for 60 seconds.
                    waitSs(getContext(), getVerify, 60);
                    // waitSs has already recorded the old background, so onFinish restores the
                    // original instead of this grey.
                    getVerify.setBackgroundColor(0xFFE0E0E0);
                }
                break;
            case R.id.submit:
                String code = verify.getText().toString();
                String password = this.password.getText().toString();
                String passwordAgain = this.passwordAgain.getText().toString();
                String account = phone.getText().toString();
                if (checkLoginParams(account, password, passwordAgain, code)) {
                    Loader.load(getContext(), Apis.buildRequest(Apis.txFindPassword(code, password, account), new LoaderCallback<Object>() {
                        @Override
                        public void success(Object responseData) {
                            hideLoadingDialog();
                            showToast("修改成功");
                            goBack();
                        }

                        @Override
                        public void error(ErrorInfo errorInfo) {
                            hideLoadingDialog();
                            // Codes 9300 and 9301 get fixed messages; every other code shows the
                            // server's message.
                            if (errorInfo.errorCode == 9300)
                                showToast("众赢连接错误");
                            else if (errorInfo.errorCode == 9301)
                                showToast("众赢返回错误");
                            else if (errorInfo.errorCode == 9302)
                                showToast(errorInfo.message);
                            else if (errorInfo.errorCode == 9301)
                                showToast(errorInfo.message);
                            else showToast(errorInfo.message);
                        }
                    }, false));
                    showLoadingDialog("验证中", "请稍等！");
                }
                break;
        }
    }

    /**
     * Checks run in order and only the first failure is toasted. Phone and password formats come
     * from LoginPresenter. For example, a valid phone with password "abc123" and repeat "abc124"
     * toasts "两次密码不一致！" and returns false.
     */
    public boolean checkLoginParams(String account, String password, String passwordAgain, String code) {
        boolean isParamsOk = false;
        if (TextUtils.isEmpty(account)) {
            showToast("请输入手机号！");
        } else if (!LoginPresenter.checkPhone(account)) {
            showToast("请输入正确的手机号！");
        } else if (TextUtils.isEmpty(password)) {
            showToast("请输入密码！");
        } else if (!LoginPresenter.checkPassword(password)) {
            showToast("密码格式错误\n密码为6位及以上数字加字母组成！");
        } else if (!password.equals(passwordAgain)) {
            showToast("两次密码不一致！");
        } else if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码！");
        } else {
            isParamsOk = true;
        }
        return isParamsOk;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static timer, whose callbacks hold this screen's button, so a later screen
        // can start a fresh countdown.
        cancelWaitSs(getVerify);
    }

    /**
     * Disables the button first. If a timer is already running, the button stays disabled and no
     * new timer starts. waitTime is in seconds, so 60 becomes 60000 ms with a tick every 1000 ms.
     * The tick text truncates, so 59400 ms left shows "59s后重试".
     */
    public static void waitSs(Context context, final TextView textView, int waitTime) {
        textView.setEnabled(false);
        if (textView == null) {
            return;
        }
        if (context == null) {
            return;
        }
        if (countDownTimer == null) {
            // Captured before the countdown changes the button, so onFinish can put both back.
            final String oldText = textView.getText().toString();
            final Drawable oldBackground = textView.getBackground();
            countDownTimer = new CountDownTimer(waitTime * 1000, 1000) {
                @Override
                public void onTick(long sec) {
                    textView.setText((sec / 1000) + "s后重试");
                }

                @Override
                public void onFinish() {
                    // Nulls the static timer and re-enables the button, so the next tap can start
                    // a new countdown.
                    cancelWaitSs(textView);
                    textView.setText(oldText);
                    textView.setBackgroundDrawable(oldBackground);
                }
            }.start();
        }
    }

    /**
     * Re-enables the given view even when no timer is running.
     */
    public static void cancelWaitSs(TextView textView) {
        textView.setEnabled(true);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
