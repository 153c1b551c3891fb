/*
 * Presenter contract in which login and autoLogin take input data and report the outcome through a
 * LoginCallback, not through a return value.
 */
package com.tornerio.android.mvp.registration.login;

import com.tornerio.android.presenter.BasePresenter;

public interface LoginPresenter<LD, LRD> extends BasePresenter{
    void login(LD loginData, LoginCallback<LRD> loginCallback);
    void autoLogin(LD loginData, LoginCallback<LRD> loginCallback);
}
