/*
 * Adapts SwipeRefreshLayout to the raw Refresher interface for pull-to-refresh. Finishing a
 * refresh stops the spinner whatever the outcome. Only the refresh listener is connected to the
 * layout.
 */
package com.tornerio.android.demo.recyclerfragment;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.ui.refresher.LoadMoreController;
import com.tornerio.android.ui.refresher.OnLoadMoreListener;
import com.tornerio.android.ui.refresher.Refresher;

public class SwipeRefreshLayoutRefresherImpl extends SwipeRefreshLayout implements Refresher{

	public SwipeRefreshLayoutRefresherImpl(Context context) {
		super(context);
	}

	public SwipeRefreshLayoutRefresherImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void finishRefresh(boolean isSuccess, ErrorInfo errorInfo) {
		// Success and failure both just hide the spinner; errorInfo is not read.
		setRefreshing(false);
	}

	@Override
	public void finishLoadMore(boolean isSuccess, ErrorInfo errorInfo) {

	}

	@Override
	public void setOnRefreshListener(final com.tornerio.android.ui.refresher.OnRefreshListener refreshListener) {
		// This OnRefreshListener is SwipeRefreshLayout's own interface, since the app's interface
		// is named in full above. Its callback gives no layout, so null is forwarded.
		super.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshListener.onRefresh(null);
			}
		});
	}

	@Override
	public void setOnLoadMoreListener(OnLoadMoreListener loadmoreListener) {

	}

	@Override
	public void setLoadMoreController(LoadMoreController loadMoreController) {

	}
}
