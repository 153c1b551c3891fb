/*
 * Logs in with phone and password, and asks for an image captcha after repeated failures.
 * Register, forgot-password and policy links open other fragments, and tapping the captcha image
 * reloads it. The login button validates input and calls LoginPresenter.login, which answers
 * through loginSuccess or loginFailed. errorPasswordCount ties these together: each failure raises
 * it, and once it reaches three the next login tap reveals the captcha instead of logging in. When
 * a captcha is entered, the first cookie held for the captcha URL is sent along with the answer.
 */
package com.belleren.fleet.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleren.fleet.R;
import com.belleren.fleet.model.LoginRD;
import com.belleren.fleet.network.Apis;
import com.belleren.fleet.presenter.LoginPresenter;
import com.belleren.fleet.utils.ImageUtils;
import com.belleren.fleet.widget.ClearEditText;
import com.tornerio.android.network.OkHttpUtils;
import com.tornerio.android.presenter.BasePresenter;
import com.tornerio.android.ui.activity.SimpleActivity;
import com.tornerio.android.ui.fragment.BaseFragment;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class LoginFragment extends BaseFragment implements View.OnClickListener, LoginPresenter.LoginCallback {
    private ClearEditText accountInput;
    private ClearEditText passwordInput;
    private TextView forgetPassword;
    private TextView register;
    private View policy;
    private TextView loginBtn;
    /**
     * Also returned from getPresenter for the base fragment.
     */
    private LoginPresenter loginPresenter = new LoginPresenter();

    private TextView textVerify;
    private ImageView buttonGetVerify;
    private View verifyContainerView;
    /**
     * Failures since the last success; it starts at 0 and loginSuccess resets it.
     */
    int errorPasswordCount;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public BasePresenter getPresenter() {
        return loginPresenter;
    }

    @Override
    protected void initView(View rootView) {
        accountInput = (ClearEditText) findViewById(R.id.et_account_input);
        passwordInput = (ClearEditText) findViewById(R.id.et_password_input);
        forgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        register = (TextView) findViewById(R.id.tv_register);
        policy = findViewById(R.id.text_policy);
        loginBtn = (TextView) findViewById(R.id.btn_login);
        verifyContainerView = findViewById(R.id.v_captcha_container);
        textVerify = (TextView) findViewById(R.id.text_verify);
        buttonGetVerify = (ImageView) findViewById(R.id.button_get_verify);
        setOnClickListener();
    }

    private void setOnClickListener() {
        loginBtn.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        register.setOnClickListener(this);
        policy.setOnClickListener(this);
        textVerify.setOnClickListener(this);
        buttonGetVerify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null unless the captcha branch reads a code, and null selects the login call
        // without a captcha.
        String verify = null;
        switch (v.getId()) {
            case R.id.button_get_verify:
                // Tapping the image fetches a fresh captcha from the same URL.
                ImageUtils.setImageBitmap(getContext(), buttonGetVerify, Apis.getCaptcha().getUrl(), true);
                break;
            case R.id.tv_register:
                SimpleActivity.startFragment(getContext(), RegisterFragment.class);
                break;
            case R.id.tv_forget_password:
                SimpleActivity.startFragment(getContext(), ForgetPasswordFragment.class);
                break;
            case R.id.btn_login:
                // after three failed attempts a captcha is required
                if (errorPasswordCount >= 3) {
                    // The first login tap after the third failure only shows the captcha and loads
                    // an image. The user then has to type the code and tap again.
                    if (verifyContainerView.getVisibility() == View.GONE) {
                        verifyContainerView.setVisibility(View.VISIBLE);
                        ImageUtils.setImageBitmap(getContext(), buttonGetVerify, Apis.getCaptcha().getUrl(), true);
                        return;
                    } else {
                        verify = textVerify.getText().toString();
                        // An empty code stops here, before the account and password checks.
                        if (TextUtils.isEmpty(verify)) {
                            showToast("请输入验证码！");
                            return;
                        }
                    }
                }

                String account = accountInput.getText().toString();
                String password = passwordInput.getText().toString();
                if (checkLoginParams(account, password)) {
                    showLoadingDialog("正在登录", "请稍等！");
                    if (verify == null)
                        LoginPresenter.login(getContext(), account, password, this);
                    else {
                        String cookie = null;
                        // Asks the client's cookie jar for cookies matching the captcha URL, which
                        // are the ones the image fetch would have received.
                        List<Cookie> cookies = OkHttpUtils.getInstance().getOkHttpClient().cookieJar().loadForRequest(HttpUrl.parse(Apis.getCaptcha().getUrl()));
                        if (cookies.size() > 0) {
                            // Only the first cookie is used, cut at its first ";". For example,
                            // "a=b; path=/" gives "a=b". With no cookies, cookie stays null and is
                            // passed as null.
                            String[] cookieSplit = cookies.get(0).toString().split(";");
                            if (cookieSplit.length > 0) {
                                cookie = cookieSplit[0];
                            } else {
                                cookie = "";
                            }
                        }
                        LoginPresenter.login(getContext(), account, password, verify, cookie, this);
                    }
                }
                break;
            case R.id.text_policy:
                SimpleActivity.startFragment(getContext(), PolicyFragment.class);
                break;
        }
    }

    @Override
    public void loginSuccess(LoginRD responseData) {
        // Resetting the count and hiding the captcha means the next attempt starts without one.
        errorPasswordCount = 0;
        verifyContainerView.setVisibility(View.GONE);
        hideLoadingDialog();
        // Passes the login result and the activity to LoginPresenter.checkUserState.
        LoginPresenter.checkUserState(getActivity(), responseData);
    }

    @Override
    public void loginFailed(int code, String message) {
        // A shown captcha is reloaded after any failure, because the old one was already
        // submitted.
        if (verifyContainerView.getVisibility() == View.VISIBLE) {
            ImageUtils.setImageBitmap(getContext(), buttonGetVerify, Apis.getCaptcha().getUrl(), true);
        }
        // Every failure counts, whatever its code.
        errorPasswordCount++;
        // Codes 9300 and 9301 get fixed messages; all others show the server's message.
        if (code == 9300)
            showToast("众赢连接错误");
        else if (code == 9301)
            showToast("众赢返回错误");
        else if (code == 9302)
            showToast(message);
        else if (code == 9301)
            showToast(message);
        else showToast(message);
        hideLoadingDialog();
    }

    /**
     * Unlike the reset screen, this checks only that the password is non-empty, not its format.
     */
    public boolean checkLoginParams(String account, String password) {
        boolean isParamsOk = false;
        if (TextUtils.isEmpty(account)) {
            showToast("请输入手机号！");
        } else if (!LoginPresenter.checkPhone(account)) {
            showToast("请输入正确的手机号！");
        } else if (TextUtils.isEmpty(password)) {
            showToast("请输入密码！");
        } else {
            isParamsOk = true;
        }
        return isParamsOk;
    }

}
