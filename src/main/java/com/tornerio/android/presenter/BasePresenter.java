/*
 * Declares the two lifecycle calls a presenter offers: init with a Context, and release.
 */
package com.tornerio.android.presenter;

import android.content.Context;

/**
 * Presenter基类接口
 */
public interface BasePresenter {
    void init(Context context);
    void release();
}
