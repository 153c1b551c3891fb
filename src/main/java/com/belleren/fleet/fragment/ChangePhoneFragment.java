/*
 * Lets the user enter a phone number, request a verification code for it, and submit both to
 * change the account's phone number. initView looks up the four text views and sends clicks on the
 * code and submit buttons to onClick. The code button posts a captcha request, then starts a
 * 60-second countdown on itself through the static waitSs and cancelWaitSs pair. Submit validates
 * input with checkLoginParams, posts the change, and shows a loading dialog that both callbacks
 * dismiss. The static timer is shared state and is cancelled in onDestroy.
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

/**
 * 修改手机号
 */
public class ChangePhoneFragment extends BaseToolBarFragment implements View.OnClickListener{

    private TextView phone;
    private TextView verify;
    private TextView getVerify;
    private TextView submit;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_change_phone;
    }

    @Override
    protected String getTitleText() {
        return "手机号修改";
    }

    @Override
    protected void initView(View rootView) {
        // The fields must be assigned before setOnClickListener runs, because it dereferences
        // getVerify and submit.
        getVerify = (TextView) findViewById(R.id.get_verify);
        submit = (TextView) findViewById(R.id.submit);
        phone = (TextView) findViewById(R.id.phone);
        verify = (TextView) findViewById(R.id.verify);
        setOnClickListener();
    }
    private void setOnClickListener() {
        getVerify.setOnClickListener(this);
        submit.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_verify:
                // Only emptiness is checked here. The format check through
                // LoginPresenter.checkPhone happens only on submit.
                if(TextUtils.isEmpty(phone.getText().toString())){
                    showToast("请输入手机号！");
                    return;
                }
                // The request is asynchronous, so the countdown below starts without waiting for
                // its result and runs even if the callback reports an error.
                Loader.load(getContext(), Apis.buildRequest(Apis.getCaptcha(phone.getText().toString(), "change_mobile"), new LoaderCallback<Object>() {
                    @Override
                    public void error(ErrorInfo errorInfo) {
                        showToast(errorInfo.message);
                    }

                    @Override
                    public void success(Object o) {
                        showToast("验证码已发送至您的手机，注意查收！");
                    }
                }, false));
                // The 60 becomes 60,000 ms with a tick every 1,000 ms. The label shows whole
                // seconds by integer division, so 42,300 ms remaining displays as 42.
                waitSs(getContext(),getVerify, 60);
                // This runs after waitSs has captured the current background, so onFinish restores
                // the drawable from before this grey colour.
                getVerify.setBackgroundColor(0xFFe0e0e0);
                break;
            case R.id.submit:
                String verifyCode = verify.getText().toString();
                String phoneNumber = phone.getText().toString();
                if (checkLoginParams(phoneNumber, verifyCode)) {
                    Loader.load(getContext(), Apis.buildRequest(Apis.changePhone(phoneNumber, verifyCode), new LoaderCallback<Object>() {
                        @Override
                        public void error(ErrorInfo errorInfo) {
                            hideLoadingDialog();
                            // Codes 9300 and 9301 get fixed messages. Every other code shows the
                            // message carried in errorInfo.
                            if (errorInfo.errorCode == 9300) {
                                showToast("众赢连接错误");
                            } else if (errorInfo.errorCode == 9301) {
                                showToast("众赢返回错误");
                            } else if (errorInfo.errorCode == 9302) {
                                showToast(errorInfo.message);
                            } else if (errorInfo.errorCode == 9301) {
                                showToast(errorInfo.message);
                            } else {
                                showToast(errorInfo.message);
                            }
                        }

                        @Override
                        public void success(Object object) {
                            hideLoadingDialog();
                            showToast("修改成功");
                        }
                    }, false));
                    // The dialog is shown right after the request is issued. Both callbacks hide
                    // it.
                    showLoadingDialog("验证中", "请稍等！");
                }
        }
    }
    /**
     * Checks run in order and stop at the first failure, which gets its own toast. An empty number
     * gives the phone prompt and false. A valid number with an empty code gives the code prompt
     * and false. Only when all three checks pass does it return true.
     */
    public boolean checkLoginParams(String number, String ver) {
        if (TextUtils.isEmpty(number)) {
            showToast("请输入手机号！");
        } else if (!LoginPresenter.checkPhone(number)) {
            showToast("请输入正确的手机号！");
        }else if (TextUtils.isEmpty(ver)) {
            showToast("请输入验证码！");
        }else {
        return true;
        }
        return false;
    }
    /**
     * Static, so one countdown is shared by every instance of this fragment. Non-null means a
     * countdown is running. It holds this screen's button, so onDestroy stops it.
     */
    public static CountDownTimer countDownTimer = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending onFinish from touching this screen's button, and it
        // re-enables the button.
        cancelWaitSs(getVerify);
    }
    // Disables the view and shows a seconds countdown; text and background are restored when it ends
    public static void waitSs(Context mContext, TextView read, int successDelay) {
        read.setEnabled(false);
        // If a countdown is already running, nothing new starts, so only one timer exists at a
        // time.
        if (read != null && mContext != null && countDownTimer == null) {
            final TextView label = read;
            final String oldText = read.getText().toString();
            final Drawable oldBack = read.getBackground();
            // successDelay is in seconds and is multiplied into milliseconds.
            countDownTimer = new CountDownTimer(1000 * successDelay, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    label.setText((millisUntilFinished / 1000) + "s后重试");
                }

                @Override
                public void onFinish() {
                    // The static field is cleared and the button re-enabled before the text is
                    // restored, so a later waitSs call can start a fresh countdown.
                    cancelWaitSs(read);
                    read.setText(oldText);
                    read.setBackgroundDrawable(oldBack);
                }
            }.start();
        }
    }

    public static void cancelWaitSs(TextView read) {
        // The button is re-enabled even when no timer is running.
        read.setEnabled(true);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
