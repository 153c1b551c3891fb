/*
 * Callback fired by OnRecyclerViewScrollListener when the scroll state leaves idle.
 */
package com.tornerio.android.ui.recyclerview.listeners;

/**
 * 滚动的回调
 */

public interface OnRecyclerViewScrollNotIdleListener {
    void onScrollNotIdle();
}
