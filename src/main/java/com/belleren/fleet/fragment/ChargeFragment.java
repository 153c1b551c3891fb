/*
 * Same phone-number change screen as ChangePhoneFragment, with the same layout, title, code
 * request with countdown, and validated submit with a loading dialog. It differs in that every
 * submit error shows one fixed failure toast. Its countdown helpers also never change the button's
 * enabled state, so the code button stays clickable while the countdown text is shown. Its static
 * timer is separate from the other fragment's and is cancelled in onDestroy.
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
public class ChargeFragment extends BaseToolBarFragment implements View.OnClickListener{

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
        // These lookups must finish before setOnClickListener dereferences getVerify and submit.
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
                // Only an empty number is rejected here. Format checking happens only on submit.
                if(TextUtils.isEmpty(phone.getText().toString())){
                    showToast("请输入手机号！");
                    return;
                }
                // The countdown below starts immediately, independent of whether this asynchronous
                // request succeeds.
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
                // Pressing again during the countdown re-sends the request, but the static timer
                // guard stops a second countdown from starting.
                waitSs(getContext(),getVerify, 60);
                // Set after waitSs captured the old background, so onFinish restores the drawable
                // from before this grey colour.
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
                            // The server's error code and message are ignored here.
                            showToast("修改失败");
                        }

                        @Override
                        public void success(Object object) {
                            hideLoadingDialog();
                            showToast("修改成功");
                        }
                    }, false));
                    // Both callbacks dismiss this dialog.
                    showLoadingDialog("验证中", "请稍等！");
                }
        }
    }
    /**
     * Returns true only when the number is non-empty, passes LoginPresenter.checkPhone, and the
     * code is non-empty. Otherwise it toasts the first failed check and returns false.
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
     * Static and separate from ChangePhoneFragment's timer. It is shared by all instances of this
     * fragment and is non-null while a countdown runs. It holds this screen's button, so onDestroy
     * stops it.
     */
    public static CountDownTimer countDownTimer = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its onFinish no longer updates this screen's button.
        cancelWaitSs();
    }
    // Shows a seconds countdown on the view; text and background are restored when it ends
    public static void waitSs(Context mContext, TextView read, int successDelay) {
        // A countdown already running makes this call a no-op.
        if (read != null && mContext != null && countDownTimer == null) {
            final TextView label = read;
            final String oldText = read.getText().toString();
            final Drawable oldBack = read.getBackground();
            // Seconds become milliseconds, so 60 gives 60,000 ms with 1,000 ms ticks.
            countDownTimer = new CountDownTimer(1000 * successDelay, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    label.setText((millisUntilFinished / 1000) + "s后重试");
                }

                @Override
                public void onFinish() {
                    // Clearing the static field first lets the next waitSs call start a new
                    // countdown.
                    cancelWaitSs();
                    read.setText(oldText);
                    read.setBackgroundDrawable(oldBack);
                }
            }.start();
        }
    }

    public static void cancelWaitSs() {
        // Safe to call when no countdown exists, because the null check skips the cancel.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
