/*
 * Called by a refresher, with its layout, when loading more.
 */
package com.tornerio.android.ui.refresher;

/**
 * 加载更多的监听器<p/>
 *
 */
public interface OnLoadMoreListener<R> {

     void onLoadMore(R refreshLayout);
}
