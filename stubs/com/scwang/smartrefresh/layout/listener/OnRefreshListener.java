package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Small stand-in for SmartRefreshLayout's OnRefreshListener, written from this project's callers.
 */
public interface OnRefreshListener {
    /**
     * Called when the content has been pulled down far enough and let go.
     * @param refreshLayout the layout that was pulled
     */
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
