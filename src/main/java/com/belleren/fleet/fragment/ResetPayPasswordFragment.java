/*
 * Runs the pay-password reset screen: the phone number comes in as a fragment argument and is
 * shown read-only, a button requests a verification code, and submit sends the entered code to
 * reset the password. Asking for a code starts a countdown on the button through waitSs. The
 * countdown lives in one static CountDownTimer that waitSs creates and cancelWaitSs cancels and
 * clears. The screen's onDestroy also calls cancelWaitSs. The submit path checks that a code was
 * entered, shows a loading dialog, and hides it in both network callbacks.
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
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.ui.fragment.BaseToolBarFragment;

public class ResetPayPasswordFragment extends BaseToolBarFragment implements View.OnClickListener {


    /**
     * Argument key under which the caller passes the phone number; SettingFragment supplies it
     * from the driver profile.
     */
    public static String KEY_PHONE = "_key_phone";

    /**
     * Read once in onCreate, before initView runs, so the phone field can be filled as soon as the
     * views exist.
     */
    private String phoneString;

    private TextView verify;
    private TextView getVerify;
    private TextView submit;
    private TextView phone;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_reset_pay_password;
    }

    @Override
    protected String getTitleText() {
        return "支付密码重置";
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
        // Fills the field from the argument, so the emptiness check on a code request tests the
        // passed number; a missing argument leaves the field empty and blocks the request.
        phone.setText(phoneString);
        verify = (TextView) findViewById(R.id.verify);
        getVerify = (TextView) findViewById(R.id.get_verify);
        setOnClickListener();
    }

    /**
     * Called from both submit callbacks so a used or rejected code has to be typed again.
     */
    private void clearValue() {
        verify.setText("");
    }


    private void setOnClickListener() {
        getVerify.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verify:
                // Checks only that some text is present; the number's format is not checked here.
                if (TextUtils.isEmpty(phone.getText().toString())) {
                    showToast("手机号有误！");
                } else {
                    // The request queues asynchronously; both callbacks report their result
                    // through a toast only.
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
                    // The countdown and grey background start right after queuing, without waiting
                    // for the captcha response, so a failed request still locks the button for 60
                    // seconds. The grey stays until onFinish restores the saved background.
                    waitSs(getContext(), getVerify, 60);
                    getVerify.setBackgroundColor(0xFFe0e0e0);
                }

                break;
            case R.id.submit:
                String verifyString = verify.getText().toString();

                // An empty code shows a prompt inside checkLoginParams and sends nothing.
                if (checkLoginParams(verifyString)) {
                    Loader.load(getContext(), Apis.buildRequest(Apis.resetPayPassword(verifyString), new LoaderCallback<Object>() {
                        @Override
                        public void error(ErrorInfo errorInfo) {

                            hideLoadingDialog();
                            clearValue();
                            // A few error codes map to fixed messages; every other code, and the
                            // branches that fall through to it, shows the server's own message.
                            if(errorInfo.errorCode == 9300){
                                showToast("众赢连接错误");
                            }else if(errorInfo.errorCode == 9301){
                                showToast("众赢返回错误");
                            }else if(errorInfo.errorCode == 9302){
                                showToast(errorInfo.message);
                            }else if(errorInfo.errorCode == 9301){
                                showToast(errorInfo.message);
                            }else{
                                showToast(errorInfo.message);
                            }


                        }

                        @Override
                        public void success(Object responseData) {
                            hideLoadingDialog();
                            // The code field is cleared on success as well, leaving the screen
                            // ready for another attempt.
                            clearValue();
                            showToast("重置后支付密码为888888，请及时修改密码！");

                        }
                    }, false));

                    // Shown after the request is queued; the success and error callbacks hide it.
                    showLoadingDialog("验证中", "请稍等！");


                }

                break;
        }

    }

    //检查所有条件
    public boolean checkLoginParams(String verifyCode) {

        // Returns false only for a null or empty code; any non-empty text passes.
        boolean checkFlag = true;

        if (TextUtils.isEmpty(verifyCode)) {
            showToast("请输入验证码！");
            checkFlag = false;
        }
        return checkFlag;
    }



    /**
     * This is static, so one timer is shared by every instance. While it is non-null, further
     * calls to waitSs start nothing new. It holds this screen's button, so onDestroy stops it.
     */
    public static CountDownTimer countDownTimer = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelWaitSs(getVerify);
    }

    /**
     * @param context      调用倒计时的activity
     * @param triggerView  触发按钮
     * @param ss           时长,s为单位
     */
    public static void waitSs(final Context context, final TextView triggerView, final int ss) {
        // Disabling comes first, so the button stays off even when a countdown is already running
        // and no new timer is made.
        triggerView.setEnabled(false);
        if (triggerView != null && context != null) {
            if (countDownTimer == null) {  //防止在倒计时时重复触发点击
                final TextView v = triggerView;
                // Saves the current label and background so onFinish can put them back once the
                // count ends.
                final String oldText = triggerView.getText().toString();
                final Drawable oldBackground = triggerView.getBackground();
                // The duration is given in milliseconds with a one-second tick; for example, ss =
                // 60 gives 60000 ms.
                countDownTimer = new CountDownTimer(ss * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division drops the fraction, so 45300 ms remaining shows as 45
                        // seconds.
                        v.setText(millisUntilFinished / 1000 + "s后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Re-enables the button and clears the static timer, so the next click can
                        // start a new countdown.
                        cancelWaitSs(triggerView);
                        triggerView.setText(oldText);
                        triggerView.setBackgroundDrawable(oldBackground);

                    }
                }.start();
            }
        }
    }

    /**
     * @param triggerView 触发按钮
     */
    public static void cancelWaitSs(final TextView triggerView) {
        // Re-enables the button even when no timer exists, so calling it from onDestroy is
        // harmless if no countdown ran.
        triggerView.setEnabled(true);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }


}
