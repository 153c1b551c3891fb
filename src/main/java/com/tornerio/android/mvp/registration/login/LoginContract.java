/*
 * Groups the login View and Prestenter interfaces, which re-declare the LoginView and
 * LoginPresenter methods unchanged. Nested interfaces are implicitly static, so their LD and LRD
 * parameters are independent of the outer ones.
 */
package com.tornerio.android.mvp.registration.login;

public interface LoginContract<LD, LRD>{

    interface View<LD, LRD> extends LoginView<LD, LRD>{
        @Override
        void login(LD loginData);
        @Override
        void loginFailed(int errorCode, String message);
        @Override
        void loginSuccess(LRD returnData);
    }
    interface Prestenter<LD, LRD> extends LoginPresenter<LD, LRD>{
        @Override
        void login(LD loginData, LoginCallback<LRD> loginCallback);
        @Override
        void autoLogin(LD loginData, LoginCallback<LRD> loginCallback);
    }
}
