/*
 * Called by a refresher, with its layout, when it refreshes.
 */
package com.tornerio.android.ui.refresher;

/**
 * 刷新数据时回调
 */
public interface OnRefreshListener<R> {

     void onRefresh(R refreshLayout);
}
