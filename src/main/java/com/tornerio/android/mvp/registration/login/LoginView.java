/*
 * View contract that starts a login and receives its success or failure.
 */
package com.tornerio.android.mvp.registration.login;

public interface LoginView<LD, LRD> {
    void login(LD loginData);
    void loginSuccess(LRD returnData);
    void loginFailed(int errorCode, String message);
}
