/*
 * Callback fired by OnRecyclerViewScrollListener when scrolling stops with item 0 visible.
 */
package com.tornerio.android.ui.recyclerview.listeners;

/**
 * 滑动到顶的监听
 */
public interface OnHeadListener {
    void onHead();
}
