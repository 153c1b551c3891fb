package com.tornerio.android.ui.refresher;

import com.tornerio.android.network.ErrorInfo;

/**
 *
 * 刷新助手辅助类
 *
 * @param <R> refresher的类型
 * @param <RespD> response的数据反序列化得到的对象
 *
 */
public interface RefreshHelper<R,RespD> {

    /**
     * normal is only the initial value. Each load method sets loading, loadingMore or refreshing
     * before onLoadStart, and the callback reports success or failure under the status of the load
     * that sent the request.
     */
    public enum LoadStatus {
        /**
         * 正常状态。
         */
        normal,
        /**
         * 加载数据状态。<br/>
         * 包含：首次加载等状态。
         */
        loading,
        /**
         * 分页加载数据状态。<br/>
         * 如列表翻页等状态。
         */
        loadingMore,
        /**
         * 刷新数据状态。
         */
        refreshing;
    }

    /**
     * 初始化
     */
    void init();

    /**
     * 首次加载
     */
    void loadDataOnCreate();

    /**
     * 加载更多
     */
    void loadMoreData();

    /**
     * 刷新数据
     */
    void refreshData();

    /**
     * 获取刷新器
     */
    Refresher<R> getRefresher();

    /**
     * 获取当前加载状态
     */
    LoadStatus getLoadStatus();

    /**
     * 设置加载状态
     * @param loadStatus 要设置的新状态
     */
    void setLoadStatus(LoadStatus loadStatus);

    /**
     * 加载开始
     * @param loadStatus 当前加载状态
     */
    void onLoadStart(RefreshHelper.LoadStatus loadStatus);

    /**
     * 加载成功
     * @param loadStatus 当前加载状态
     * @param respData 返回的数据对象
     */
    void onLoadSuccess(RefreshHelper.LoadStatus loadStatus, RespD respData);

    /**
     * 加载失败
     * @param loadStatus 当前加载状态
     * @param errorData 返回的错误数据
     */
    void onLoadFailed(RefreshHelper.LoadStatus loadStatus, ErrorInfo errorData);
}
