/*
 * Narrows the base recycler fragment's abstract methods with its own type parameters and links
 * load state to a LoadingLayout. The loading view appears when a load starts, and the error text
 * appears when a load fails. It extends the raw AbstractBaseRecyclerFragment, so its type
 * parameters do not reach the superclass, and getRefresher returns a raw Refresher.
 */
package com.tornerio.android.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.Loader;
import com.tornerio.android.network.api.Api;
import com.tornerio.android.ui.Loading.LoadingLayout;
import com.tornerio.android.ui.recyclerview.ARecyclerViewReturnData;
import com.tornerio.android.ui.recyclerview.adapter.ABaseRecyclerViewAdapter;
import com.tornerio.android.ui.refresher.RefreshHelper;
import com.tornerio.android.ui.refresher.Refresher;

public abstract class AbstractErrorInfoRecyclerFragment<D, RD extends ARecyclerViewReturnData<D>, H extends RecyclerView.ViewHolder, A extends ABaseRecyclerViewAdapter<D, H>> extends AbstractBaseRecyclerFragment {

    @Override
    public void onLoadStart(RefreshHelper.LoadStatus status) {
        super.onLoadStart(status);
        // Runs after the base hook and shows the loading state at the start of every load.
        getLoadingLayout().showLoading();
    }

    @Override
    public void onLoadFailed(RefreshHelper.LoadStatus loadStatus, ErrorInfo errorInfo) {
        super.onLoadFailed(loadStatus, errorInfo);
        // Reads errorInfo.message directly, so errorInfo must not be null here.
        this.getLoadingLayout().showError(errorInfo.message);
    }

    @Override
    protected abstract A getAdapter();

    @Override
    protected abstract Api getLoadMoreApi();

    @Override
    public abstract Loader getLoader();

    /**
     * The subclass supplies the LoadingLayout used by both load callbacks above.
     */
    protected abstract LoadingLayout getLoadingLayout();

    @Override
    protected abstract int getRecycleViewId();

    @Override
    public abstract Refresher getRefresher();

    @Override
    protected abstract Api getRequestApi();

    @Override
    protected abstract void onItemClick(View view, int position);

    @Override
    protected abstract boolean shouldCache();

}
