/*
 * Builds the first-load, refresh and load-more requests from two abstract Api choices, keeps the
 * latest successful response, and on success fills the adapter and ends the matching refresher
 * state. Refresh and first load replace the adapter's list, while load-more appends to it. init()
 * first runs the base setup, which registers listeners and starts the first load. It then installs
 * a load-more controller that asks shouldLoadMore with whatever response arrived last.
 */
package com.tornerio.android.ui.refresher;

import android.support.v7.widget.RecyclerView;

import com.tornerio.android.network.Loader;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.network.LoaderRequest;
import com.tornerio.android.network.api.AbstractApis;
import com.tornerio.android.network.api.Api;
import com.tornerio.android.ui.recyclerview.ARecyclerViewReturnData;
import com.tornerio.android.ui.recyclerview.adapter.ABaseRecyclerViewAdapter;

import java.util.List;

/**
 * 负责管理RecyclerView的RefreshHelper
 *
 * ①指定：
 *   a)当前刷新的Api
 *   b)下一页的Api
 *
 * ②获取当前的RespD
 *
 * @param <D> data类型，recyclerView中数据项的数据类型
 * @param <RespD> 响应数据类型，返回的主对象响应类型
 * @param <VH> ViewHolder类型
 * @param <Adp> adapter的类型
 * @param <R> refresher的类型
 */
public abstract class AbstractRecyclerViewRefreshHelper<
        D, RespD extends ARecyclerViewReturnData<D>,
        VH extends RecyclerView.ViewHolder,
        Adp extends ABaseRecyclerViewAdapter<D, VH>,
        R> extends AbstractRefreshHelper<R, RespD> {

    /**
     * Written only by onLoadSuccess, so it is null until the first success and a failed load
     * leaves the previous response in place.
     */
    private RespD currentRespD;

    public RespD getCurrentRespD(){
        return currentRespD;
    }

    @Override
    public LoaderRequest getOnCreateRequest(LoaderCallback<RespD> mLoaderCallback) {
        // First load and refresh both use getRequestApi(); only load-more uses getLoadMoreApi().
        return AbstractApis.buildRequest(getRequestApi(), mLoaderCallback, shouldCache());
    }

    @Override
    public LoaderRequest getOnMoreRequest(LoaderCallback<RespD> mLoaderCallback) {
        return AbstractApis.buildRequest(getLoadMoreApi(), mLoaderCallback, shouldCache());
    }

    @Override
    public LoaderRequest getOnRefreshRequest(LoaderCallback<RespD> mLoaderCallback) {
        // Same Api as the first load, so a refresh fetches the first page again.
        return AbstractApis.buildRequest(getRequestApi(), mLoaderCallback, shouldCache());
    }

    /**
     * 是否应该加载更多数据，默认在respD为null或respD.hasMore()返回为true的时候，才允许加载更多数据。
     * 如果需要修改该逻辑，请覆写此方法
     * @param respD 当前的返回数据
     * @return true，允许加载更多
     */
    protected boolean shouldLoadMore(RespD respD) {
        // Null means nothing has loaded yet, so load-more is allowed; after a response whose
        // hasMore() is false this returns false.
        return respD == null ? true : respD.hasMore();
    }

    /**
     * 是否需要缓存数据
     */
    protected abstract boolean shouldCache();

    @Override
    public void init() {
        super.init();
        getRefresher().setLoadMoreController(new LoadMoreController() {
            @Override
            public boolean shouldLoadMore() {
                // Reads currentRespD each time the refresher asks, not once at init, so the answer
                // follows the latest successful response.
                return AbstractRecyclerViewRefreshHelper.this.shouldLoadMore(currentRespD);
            }
        });
    }

    /**
     * <p>获取数据成功时会走到这里。</p>
     * <p>根据加载状态调用{@link #onLoadDataSuccess}、{@link #onLoadMoreDataSuccess}或{@link #onRefreshDataSuccess}，并结束刷新器的相应状态。</p>
     *
     * @param loadStatus 当前加载状态
     * @param respD 返回数据对象
     */
    @Override
    public void onLoadSuccess(LoadStatus loadStatus, RespD respD) {
        // Stored before dispatch, so the handlers and the load-more controller already see this
        // response.
        currentRespD = respD;
        // loading and refreshing both end the refresh state, and loadingMore ends the load-more
        // state. normal has no case, so that response is stored but not shown.
        switch (loadStatus) {
            case loading:
                onLoadDataSuccess(respD);
                getRefresher().finishRefresh(true, null);
                break;
            case loadingMore:
                onLoadMoreDataSuccess(respD);
                getRefresher().finishLoadMore(true, null);
                break;
            case refreshing:
                onRefreshDataSuccess(respD);
                getRefresher().finishRefresh(true, null);
                break;
        }
    }

    @Override
    public abstract Loader getLoader();

    /**
     * 获取LoadMore的对应Api
     */
    protected abstract Api getLoadMoreApi();

    /**
     * 获取Request对应的Api
     */
    protected abstract Api getRequestApi();

    /**
     * May return null; each success handler checks it before use.
     */
    protected abstract Adp getAdapter();

    /**
     * 当刷新数据时，需要根据respD刷新界面
     * @param respD 返回数据对象
     */
    protected void onRefreshDataSuccess(RespD respD) {
        // respD must be non-null because getList() is called on it directly. A null or empty list
        // clears the adapter instead of leaving old rows.
        List<D> list = respD.getList();
        if(getAdapter() != null) {
            if(list != null && !list.isEmpty()) {
                getAdapter().setData(list);
            } else {
                getAdapter().clearData();
            }
        }
    }

    /**
     * 当加载更多数据时，需要根据respD刷新界面
     * @param respD 返回数据对象
     */
    protected void onLoadMoreDataSuccess(RespD respD) {
        List<D> list = respD.getList();
        // A null or empty page leaves the adapter unchanged, unlike refresh, which clears it.
        if(list != null && !list.isEmpty() && getAdapter() != null) {
            getAdapter().addAll(list);
        }
    }

    /**
     * 当首次加载数据时，需要根据respD刷新界面
     * @param respD 返回数据对象
     */
    protected void onLoadDataSuccess(RespD respD) {
        // Same replace-or-clear rule as onRefreshDataSuccess.
        List<D> list = respD.getList();
        if(getAdapter() != null) {
            if(list != null && !list.isEmpty()) {
                getAdapter().setData(list);
            } else {
                getAdapter().clearData();
            }
        }
    }
}
