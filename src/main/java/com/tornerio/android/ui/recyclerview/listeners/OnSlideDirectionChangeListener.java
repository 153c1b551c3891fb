/*
 * Receives SLIDE_UP or SLIDE_DOWN from OnRecyclerViewScrollListener whenever the scroll direction
 * flips.
 */
package com.tornerio.android.ui.recyclerview.listeners;

/**
 * 滑动方向改变之后调用的回调方法实现
 */

public interface OnSlideDirectionChangeListener {
    void onSlideDirectionChange(int slideDirection);
}
