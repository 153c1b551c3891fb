/*
 * Plain base class, not tied to an Activity or Fragment, that runs a logout as validate, prepare,
 * then delegate to the presenter. The presenter's callback is forwarded to logoutSuccess or
 * logoutFailed, which subclasses must supply.
 */
package com.tornerio.android.mvp.registration.logout.impl;

import com.tornerio.android.mvp.registration.logout.LogoutCallback;
import com.tornerio.android.mvp.registration.logout.LogoutContract;
import com.tornerio.android.mvp.registration.logout.LogoutPresenter;

public abstract class AbstractLogoutView<LD, CRD> implements LogoutContract.View<LD, CRD> {
    /**
     * Must be set before logout is called; a null presenter throws only after onLogout has run.
     */
    protected LogoutPresenter<LD, CRD> logoutPresenter;

    public void setLogoutPresenter(LogoutPresenter<LD, CRD> presenter) {
        this.logoutPresenter = presenter;
    }

    @Override
    public void logout(LD logoutData) {
        //1、检查登出参数
        if(checkLogoutParams(logoutData) == false) return;

        //2、执行登出前准备
        onLogout(logoutData);

        //3、执行登出
        logoutPresenter.logout(logoutData, new LogoutCallback<CRD>() {
            @Override
            public void success(CRD callbackReturnData) {
                logoutSuccess(callbackReturnData);
            }

            @Override
            public void failed(int errorCode, String message) {
                AbstractLogoutView.this.logoutFailed(errorCode, message);
            }
        });
    }

    /**
     * Package-private and abstract, so only a subclass in this package can implement it; returning
     * false skips the remaining steps.
     */
    abstract boolean checkLogoutParams(LD logoutData);
    abstract void onLogout(LD logoutData);
}
