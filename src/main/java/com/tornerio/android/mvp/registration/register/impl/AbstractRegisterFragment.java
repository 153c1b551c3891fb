/*
 * Fragment base that runs a registration in three steps: checkRegisterParams, then onRegister,
 * then the injected presenter. The presenter's callback is routed to registerSuccess or
 * registerFailed, both left to subclasses.
 */
package com.tornerio.android.mvp.registration.register.impl;

import com.tornerio.android.mvp.registration.register.RegisterCallback;
import com.tornerio.android.mvp.registration.register.RegisterContract;
import com.tornerio.android.mvp.registration.register.RegisterPresenter;
import com.tornerio.android.ui.fragment.BaseFragment;

public abstract class AbstractRegisterFragment<RD, CRD> extends BaseFragment implements RegisterContract.View<RD, CRD> {
    /**
     * Must be set through setRegisterPresenter before register is called; if it is null, register
     * throws after onRegister has already run.
     */
    protected RegisterPresenter<RD, CRD> registerPresenter;

    public void setRegisterPresenter(RegisterPresenter<RD, CRD> registerPresenter) {
        this.registerPresenter = registerPresenter;
    }

    @Override
    public void register(RD registerData) {
        //1、检查注册参数
        if(checkRegisterParams(registerData) == false) return;

        //2、执行注册前准备
        onRegister(registerData);

        //3、执行注册
        registerPresenter.register(registerData, new RegisterCallback<CRD>() {
            @Override
            public void success(CRD callbackReturnData) {
                registerSuccess(callbackReturnData);
            }

            @Override
            public void failed(int errorCode, String message) {
                AbstractRegisterFragment.this.registerFailed(errorCode, message);
            }
        });
    }

    /**
     * Returning false ends register silently, so no presenter call and no registerFailed follow.
     */
    public abstract boolean checkRegisterParams(RD registerData);
    public abstract void onRegister(RD registerData);
}
