/*
 * Starts a logout and reports through a LogoutCallback; unlike the login and register presenters,
 * it does not extend BasePresenter.
 */
package com.tornerio.android.mvp.registration.logout;

public interface LogoutPresenter<LD, CRD> {
    void logout(LD logoutData, LogoutCallback<CRD> logoutCallback);
}
