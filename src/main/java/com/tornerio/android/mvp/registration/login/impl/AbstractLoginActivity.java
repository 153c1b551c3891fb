/*
 * Activity base that runs a login in three steps: checkLoginParams, then onLogin, then the
 * injected presenter. The presenter's callback is routed to the subclass's loginSuccess or
 * loginFailed.
 */
package com.tornerio.android.mvp.registration.login.impl;

import com.tornerio.android.mvp.registration.login.LoginCallback;
import com.tornerio.android.mvp.registration.login.LoginContract;
import com.tornerio.android.mvp.registration.login.LoginPresenter;
import com.tornerio.android.ui.activity.BaseActivity;

public abstract class AbstractLoginActivity<LD, LRD> extends BaseActivity implements LoginContract.View<LD, LRD> {
    /**
     * Must be set through setLoginPresenter before login is called; if it is still null, login
     * throws NullPointerException after validation and onLogin have already run.
     */
    protected LoginPresenter<LD, LRD> loginPresenter;

    public void setLoginPresenter(LoginPresenter<LD, LRD> loginPresenter) {
        this.loginPresenter = loginPresenter;
    }

    @Override
    public void login(LD loginData) {
        //1、检查登录参数
        if(checkLoginParams(loginData) == false) return;

        //2、执行登录前准备
        onLogin(loginData);

        //3、执行登录
        loginPresenter.login(loginData, new LoginCallback<LRD>() {
            @Override
            public void success(LRD loginReturnData) {
                loginSuccess(loginReturnData);
            }

            @Override
            public void failed(int errorCode, String message) {
                AbstractLoginActivity.this.loginFailed(errorCode, message);
            }
        });
    }

    /**
     * Returning false stops login silently, so onLogin, the presenter and loginFailed are all
     * skipped.
     */
    public abstract boolean checkLoginParams(LD loginData);
    /**
     * Runs only after validation passes and before the presenter is called.
     */
    public abstract void onLogin(LD loginData);

    @Override
    public abstract void loginSuccess(LRD loginReturnData);

    @Override
    public abstract void loginFailed(int errorCode, String message);
}
