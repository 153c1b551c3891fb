/*
 * Presenter contract that takes registration data and reports the result through a
 * RegisterCallback.
 */
package com.tornerio.android.mvp.registration.register;

import com.tornerio.android.presenter.BasePresenter;

public interface RegisterPresenter<RD, CRD> extends BasePresenter {
    void register(RD registerData, RegisterCallback<CRD> registerCallback);
}
