/*
 * Groups the register Prestenter and View interfaces, which re-declare the RegisterPresenter and
 * RegisterView methods unchanged. Nested interfaces are static, so their RD and CRD parameters are
 * independent of the outer ones.
 */
package com.tornerio.android.mvp.registration.register;

public interface RegisterContract<RD, CRD> {
    interface Prestenter<RD, CRD> extends RegisterPresenter<RD, CRD> {
        @Override
        void register(RD registerData, RegisterCallback<CRD> registerCallback);
    }

    interface View<RD, CRD> extends RegisterView<RD, CRD> {
        @Override
        void register(RD registerData);
        @Override
        void registerFailed(int errorCode, String message);
        @Override
        void registerSuccess(CRD callbackReturnData);
    }
}
