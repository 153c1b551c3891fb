/*
 * Callback that OnRecyclerViewScrollListener fires when the list reaches its last items.
 */
package com.tornerio.android.ui.recyclerview.listeners;

/**
 * 滑动到底的监听
 */
public interface OnBottomListener {
    void onBottom();
}
