/*
 * Groups the logout Prestenter and View interfaces, which re-declare the LogoutPresenter and
 * LogoutView methods unchanged. Their type parameters are independent of the outer ones.
 */
package com.tornerio.android.mvp.registration.logout;

public interface LogoutContract<LD, CRD>{
    interface Prestenter<LD, CRD> extends LogoutPresenter<LD, CRD> {
        @Override
        void logout(LD logoutData, LogoutCallback<CRD> logoutCallback);
    }

    interface View<LD, CRD> extends LogoutView<LD, CRD>{
        @Override
        void logout(LD logoutData);
        @Override
        void logoutFailed(int errorCode, String message);
        @Override
        void logoutSuccess(CRD returnData);
    }
}
