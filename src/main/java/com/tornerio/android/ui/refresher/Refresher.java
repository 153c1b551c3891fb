package com.tornerio.android.ui.refresher;

import com.tornerio.android.network.ErrorInfo;

/**
 * 刷新器接口。<br/>
 * <p/>
 *  @param <R> 刷新器的类型
 *
 */

public interface Refresher <R> {

    /**
     * 设置加载更多的监听器
     *
     * @param listener 监听者
     */
    void setOnLoadMoreListener(OnLoadMoreListener<R> listener);

    /**
     * 设置刷新数据的监听器
     *
     * @param listener 监听者
     */
    void setOnRefreshListener(OnRefreshListener<R> listener);

    /**
     * 结束刷新
     * @param success 是否刷新成功
     * @param errorInfo 刷新失败的原因
     */
    void finishRefresh(boolean success, ErrorInfo errorInfo);

    /**
     * 结束加载更多
     * @param success 是否加载成功
     * @param errorInfo 加载失败的原因
     */
    void finishLoadMore(boolean success, ErrorInfo errorInfo);

    /**
     * 设置加载更多的控制器，决定是否需要加载更多
     * @param loadMoreController 控制器
     */
    void setLoadMoreController(LoadMoreController loadMoreController);
}
