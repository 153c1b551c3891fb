package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Small stand-in for SmartRefreshLayout's OnLoadMoreListener, written from this project's callers.
 */
public interface OnLoadMoreListener {
    /**
     * Called once when the contained RecyclerView is scrolled to its end; not again until the
     * layout's finishLoadMore.
     * @param refreshLayout the layout whose list reached its end
     */
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
