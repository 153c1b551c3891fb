/*
 * Lets a refresher ask whether load-more should run now.
 */
package com.tornerio.android.ui.refresher;

/**
 * <p>加载更多的控制接口</p>
 * <p>用于控制是否需要触发加载更多</p>
 *
 */

public interface LoadMoreController {
    boolean shouldLoadMore();
}
