package com.tornerio.android.ui.refresher;

import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.Loader;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.network.LoaderRequest;

/**
 *
 * RefreshHelper的基础实现
 *
 * ①指定：
 *   a)首次加载的请求
 *   b)刷新的请求
 *   c)加载更多的请求
 *
 * @param <R> refresher的类型
 * @param <RespD> 响应数据类型
 *
 */
public abstract class AbstractRefreshHelper<R, RespD> implements RefreshHelper<R, RespD> {

    public abstract Loader getLoader();

    /**
     * 获取刷新器
     */
    @Override
    public abstract Refresher<R> getRefresher();

    /**
     * 首次加载的请求
     * @return 请求
     */
    public abstract LoaderRequest getOnCreateRequest(LoaderCallback<RespD> mLoaderCallback);

    /**
     * 当响应成功时调用，在该方法中对数据进行展示
     * @param loadStatus 当前加载状态
     * @param respD 返回数据对象
     */
    @Override
    public abstract void onLoadSuccess(LoadStatus loadStatus, RespD respD);

    /**
     * 加载更多的请求
     * @return 请求
     */
    public abstract LoaderRequest getOnMoreRequest(LoaderCallback<RespD> mLoaderCallback);

    /**
     * 刷新数据的请求
     * @return 请求
     */
    public abstract LoaderRequest getOnRefreshRequest(LoaderCallback<RespD> mLoaderCallback);

    /**
     * 加载开始
     * @param loadStatus 当前加载状态
     */
    @Override
    public abstract void onLoadStart(LoadStatus loadStatus);

    /**
     * 加载失败
     * @param loadStatus 当前加载状态
     * @param errorInfo 错误信息
     */
    @Override
    public abstract void onLoadFailed(LoadStatus loadStatus, ErrorInfo errorInfo);

    /**
     * Each request gets its own callback, which reports the response under the status of the load
     * that sent it, even when another load was started meanwhile.
     */
    private LoaderCallback<RespD> newLoaderCallback(final LoadStatus requestStatus) {
        return new LoaderCallback<RespD>() {

            @Override
            public void error(ErrorInfo errorInfo) {
                LoadStatus loadStatus = requestStatus;
                setLoadStatus(loadStatus);
                onLoadFailed(loadStatus, errorInfo);
            }

            @Override
            public void success(RespD result) {
                LoadStatus loadStatus = requestStatus;
                setLoadStatus(loadStatus);
                onLoadSuccess(loadStatus, result);
            }
        };
    }

    @Override
    public void init() {
        // Listeners are attached before the first load starts.
        setRefresherListener();
        loadDataOnCreate();
    }

    private void setRefresherListener() {
        getRefresher().setOnRefreshListener(new OnRefreshListener<R>() {
            @Override
            public void onRefresh(R refreshLayout) {
                refreshData();
            }
        });

        getRefresher().setOnLoadMoreListener(new OnLoadMoreListener<R>() {
            @Override
            public void onLoadMore(R refreshLayout) {
                loadMoreData();
            }
        });
    }

    @Override
    public void loadDataOnCreate() {
        // The status is set and the start reported before the request is sent, so a callback
        // delivered synchronously inside load() comes after them.
        setLoadStatus(LoadStatus.loading);
        onLoadStart(LoadStatus.loading);

        getLoader().load(getOnCreateRequest(newLoaderCallback(LoadStatus.loading)));
    }

    @Override
    public void loadMoreData() {
        setLoadStatus(LoadStatus.loadingMore);
        onLoadStart(LoadStatus.loadingMore);

        getLoader().load(getOnMoreRequest(newLoaderCallback(LoadStatus.loadingMore)));
    }

    @Override
    public void refreshData() {
        setLoadStatus(LoadStatus.refreshing);
        onLoadStart(LoadStatus.refreshing);

        getLoader().load(getOnRefreshRequest(newLoaderCallback(LoadStatus.refreshing)));
    }


    /**
     * Starts as normal. No shown code sets it back to normal after a load.
     */
    private LoadStatus loadStatus = LoadStatus.normal;

    /**
     * 获取当前加载状态
     * @return 当前加载状态
     */
    @Override
    public LoadStatus getLoadStatus() {
        return loadStatus;
    }

    /**
     * 设置加载状态
     * @param loadStatus 要设置的新状态
     */
    @Override
    public void setLoadStatus(LoadStatus loadStatus) {
        this.loadStatus = loadStatus;
    }


}
