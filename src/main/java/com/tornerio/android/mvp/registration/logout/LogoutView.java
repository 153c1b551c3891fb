/*
 * View contract that starts a logout and receives its success or failure.
 */
package com.tornerio.android.mvp.registration.logout;

public interface LogoutView<LD, CRD> {
    void logout(LD logoutData);
    void logoutSuccess(CRD returnData);
    void logoutFailed(int errorCode, String message);
}
