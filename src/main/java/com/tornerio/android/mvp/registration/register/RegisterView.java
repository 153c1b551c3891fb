/*
 * View contract that starts a registration and receives its success or failure.
 */
package com.tornerio.android.mvp.registration.register;

public interface RegisterView<RD, CRD> {
    void register(RD registerData);
    void registerSuccess(CRD callbackReturnData);
    void registerFailed(int errorCode, String message);
}
