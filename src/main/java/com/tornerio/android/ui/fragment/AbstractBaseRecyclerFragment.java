/*
 * Base fragment that connects a RecyclerView list to a refresh helper. Subclasses supply the view
 * id, adapter, loader, request and load-more Api objects, refresher and cache flag. The anonymous
 * AbstractRecyclerViewRefreshHelper sends each of its hooks back to these methods. _initView sets
 * up the list, runs initView and then starts the helper. refresh and getCurrentReturnData call
 * into the same helper.
 */
package com.tornerio.android.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.Loader;
import com.tornerio.android.network.api.Api;
import com.tornerio.android.ui.recyclerview.ARecyclerViewReturnData;
import com.tornerio.android.ui.recyclerview.adapter.ABaseRecyclerViewAdapter;
import com.tornerio.android.ui.refresher.AbstractRecyclerViewRefreshHelper;
import com.tornerio.android.ui.refresher.RefreshHelper;
import com.tornerio.android.ui.refresher.Refresher;

public abstract class AbstractBaseRecyclerFragment<D, RespD extends ARecyclerViewReturnData<D>, VH extends RecyclerView.ViewHolder, Adp extends ABaseRecyclerViewAdapter<D, VH>, R> extends BaseFragment {

    protected LinearLayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Created when the fragment object is built, but each override calls the fragment's method
     * only when the helper asks, so subclass values are read at that moment, not at construction.
     */
    protected AbstractRecyclerViewRefreshHelper<D, RespD, VH, Adp, R> refreshHelper = new AbstractRecyclerViewRefreshHelper<D, RespD, VH, Adp, R>() {

        @Override
        public Refresher<R> getRefresher() {
            return AbstractBaseRecyclerFragment.this.getRefresher();
        }

        @Override
        public Loader getLoader() {
            return AbstractBaseRecyclerFragment.this.getLoader();
        }

        @Override
        protected Adp getAdapter() {
            return AbstractBaseRecyclerFragment.this.getAdapter();
        }

        @Override
        protected Api getRequestApi() {
            return AbstractBaseRecyclerFragment.this.getRequestApi();
        }

        @Override
        protected Api getLoadMoreApi() {
            return AbstractBaseRecyclerFragment.this.getLoadMoreApi();
        }

        @Override
        protected boolean shouldCache() {
            return AbstractBaseRecyclerFragment.this.shouldCache();
        }

        @Override
        public void onLoadFailed(RefreshHelper.LoadStatus loadStatus, ErrorInfo errorInfo) {
            AbstractBaseRecyclerFragment.this.onLoadFailed(loadStatus, errorInfo);
        }

        @Override
        public void onLoadStart(RefreshHelper.LoadStatus loadStatus) {
            AbstractBaseRecyclerFragment.this.onLoadStart(loadStatus);
        }
    };

    public void refresh() {
        refreshHelper.refreshData();
    }


    /**
     * Empty hook, called through the helper when a load starts; subclasses override it.
     */
    public void onLoadStart(RefreshHelper.LoadStatus status) {

    }

    /**
     * 失败回调，
     *
     * @param loadStatus 加载状态
     * @param errorInfo  错误信息
     */
    public void onLoadFailed(RefreshHelper.LoadStatus loadStatus, ErrorInfo errorInfo) {

    }

    public RespD getCurrentReturnData() {
        return refreshHelper.getCurrentRespD();
    }

    @Override
    protected void _initView(View rootView) {
        // The RecyclerView is set up before initView so a subclass's initView can use it. The
        // helper is started last, after the adapter is attached.
        initRecyclerView(rootView);
        initView(rootView);
        refreshHelper.init();
    }

    protected void initRecyclerView(View rootView) {
        this.recyclerView = (RecyclerView) rootView.findViewById(getRecycleViewId());
        initLayoutManager();
        // getAdapter is called twice, so it must return the same instance each time; otherwise the
        // click listener would go on an adapter other than the one shown.
        recyclerView.setAdapter(getAdapter());
        getAdapter().setOnItemClickListener(new ABaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AbstractBaseRecyclerFragment.this.onItemClick(view, position);
            }
        });
    }

    /**
     * Default is a vertical LinearLayoutManager; subclasses override this to use another layout
     * manager.
     */
    protected void initLayoutManager() {
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    protected abstract boolean shouldCache();

    protected abstract int getRecycleViewId();

    protected abstract Adp getAdapter();

    protected abstract void onItemClick(View view, int position);

    public abstract Loader getLoader();

    protected abstract Api getRequestApi();

    protected abstract Api getLoadMoreApi();

    public abstract Refresher<R> getRefresher();

}
