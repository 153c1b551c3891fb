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
     * One callback serves all three requests. The status is read when the response arrives, so a
     * response is reported under whatever status the latest started load set.
     */
    private LoaderCallback<RespD> mLoaderCallback = new LoaderCallback<RespD>() {

        @Override
        public void error(ErrorInfo errorInfo) {
            LoadStatus loadStatus = getLoadStatus();
            setLoadStatus(loadStatus);
            onLoadFailed(loadStatus, errorInfo);
        }

        @Override
        public void success(RespD result) {
            LoadStatus loadStatus = getLoadStatus();
            setLoadStatus(loadStatus);
            onLoadSuccess(loadStatus, result);
        }
    };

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
        // The request is sent before the status is set. A callback delivered synchronously inside
        // load() therefore sees the previous status, which is normal on the first load.
        getLoader().load(getOnCreateRequest(mLoaderCallback));

        setLoadStatus(LoadStatus.loading);
        onLoadStart(LoadStatus.loading);
    }

    @Override
    public void loadMoreData() {
        getLoader().load(getOnMoreRequest(mLoaderCallback));

        setLoadStatus(LoadStatus.loadingMore);
        onLoadStart(LoadStatus.loadingMore);
    }

    @Override
    public void refreshData() {
        getLoader().load(getOnRefreshRequest(mLoaderCallback));

        setLoadStatus(LoadStatus.refreshing);
        onLoadStart(LoadStatus.refreshing);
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
