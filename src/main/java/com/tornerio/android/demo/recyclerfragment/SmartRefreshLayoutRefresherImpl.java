/*
 * Adapts SmartRefreshLayout to the Refresher interface. Construction installs a MaterialHeader.
 * The finish methods end the refresh or load-more animation and, on success, set the no-more-data
 * flag from the LoadMoreController. The listener setters wrap the app's listeners in the library's
 * own listener types. The controller is optional; without one, the no-more-data state is left
 * unchanged.
 */
package com.tornerio.android.demo.recyclerfragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.MaterialHeader;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.ui.refresher.LoadMoreController;
import com.tornerio.android.ui.refresher.OnLoadMoreListener;
import com.tornerio.android.ui.refresher.OnRefreshListener;
import com.tornerio.android.ui.refresher.Refresher;

public class SmartRefreshLayoutRefresherImpl  extends SmartRefreshLayout
	implements Refresher<RefreshLayout>{


	public SmartRefreshLayoutRefresherImpl(Context context) {
		super(context);
		init(context);
	}

	public SmartRefreshLayoutRefresherImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SmartRefreshLayoutRefresherImpl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}


	private void init(Context context) {
		setRefreshHeader(new MaterialHeader(context));
	}

	/**
	 * Delegates to the library's no-argument finishRefresh, which the two-argument version below
	 * also uses on success.
	 */
	@Override
	public SmartRefreshLayout finishRefresh() {
		return super.finishRefresh();
	}

	@Override
	public void finishRefresh(boolean isSuccess, ErrorInfo errorInfo) {

		if (isSuccess) {
			super.finishRefresh();
			if (mLoadMoreController != null) {
				// Data is marked exhausted exactly when the controller says not to load more;
				// shouldLoadMore false gives setNoMoreData(true).
				setNoMoreData(mLoadMoreController.shouldLoadMore() ? false : true);
			}
		} else {
			// Passing false ends the animation as a failure; errorInfo is not used.
			super.finishRefresh(false);
		}


	}

	@Override
	public void finishLoadMore(boolean isSuccess, ErrorInfo errorInfo) {
		if (isSuccess) {
			super.finishLoadMore();
			if (mLoadMoreController != null) {
				setNoMoreData(mLoadMoreController.shouldLoadMore() ? false : true);
			}
		} else {
			// Same failure handling as refresh: the load-more footer ends as failed and the
			// no-more-data flag is left alone.
			super.finishLoadMore(false);
		}

	}


	@Override
	public void setOnRefreshListener(final OnRefreshListener<RefreshLayout> refreshListener) {

		// The library callback forwards the RefreshLayout it receives to the app's listener.
		super.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				refreshListener.onRefresh(refreshlayout);
			}
		});

	}


	@Override
	public void setOnLoadMoreListener(final OnLoadMoreListener<RefreshLayout> loadmoreListener) {

		super.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				loadmoreListener.onLoadMore(refreshLayout);
			}
		});
	}

	/**
	 * Null until setLoadMoreController runs; both finish methods check for null before using it.
	 */
	private LoadMoreController mLoadMoreController;

	@Override
	public void setLoadMoreController(LoadMoreController loadMoreController) {
		this.mLoadMoreController = loadMoreController;
	}
}
