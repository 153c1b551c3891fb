/*
 * Callback fired by OnRecyclerViewScrollListener when the scroll state becomes idle.
 */
package com.tornerio.android.ui.recyclerview.listeners;

/**
 * 静止的回调
 */

public interface OnRecyclerViewScrollIdleListener {
    void onScrollIdle();
}
