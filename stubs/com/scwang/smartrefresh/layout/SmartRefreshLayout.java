package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.MaterialHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Small stand-in for SmartRefreshLayout (com.scwang.smartrefresh), written from this project's
 * callers (SmartRefreshLayoutRefresherImpl). It holds one content view. The content sits inside
 * the refresh header, a SwipeRefreshLayout, so pulling it down calls the refresh listener.
 * Scrolling a RecyclerView in the content down to its end calls the load-more listener, once until
 * finishLoadMore, and never after setNoMoreData(true).
 *
 * It is a FrameLayout around the header rather than a SwipeRefreshLayout itself: a subclass of
 * SwipeRefreshLayout would inherit its nested OnRefreshListener type, which hides the
 * OnRefreshListener that SmartRefreshLayoutRefresherImpl imports.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private MaterialHeader mRefreshHeader;
    private View mContent;
    private RecyclerView mRecyclerView;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mLoadingMore;
    private boolean mNoMoreData;

    /**
     * Asks for more when a scroll down leaves the list unable to scroll further. A scroll of 0,
     * which RecyclerView reports after a layout, asks for nothing, so an empty or short list does
     * not load more on its own.
     */
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1) && mLoadMoreListener != null
                    && !mLoadingMore && !mNoMoreData && !mRefreshHeader.isRefreshing()) {
                // Set before the call, so a finishLoadMore from inside the listener still counts.
                mLoadingMore = true;
                mLoadMoreListener.onLoadMore(SmartRefreshLayout.this);
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setRefreshHeader(new MaterialHeader(context));
    }

    /**
     * Replaces the header; the content moves into the new one.
     */
    public SmartRefreshLayout setRefreshHeader(MaterialHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader);
        }
        mRefreshHeader = header;
        header.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (mContent != null) {
            ((ViewGroup) mContent.getParent()).removeView(mContent);
            header.addView(mContent);
        }
        return this;
    }

    /**
     * Every addView form ends here: a child added from XML or code becomes the content, inside the
     * header.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        mContent = child;
        mRefreshHeader.addView(child, params);
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    /**
     * @param noMoreData true stops load-more until it is set back to false
     */
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        return this;
    }

    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    /**
     * Stops the spinner.
     * @param success not used: this stand-in shows no failed state
     */
    public SmartRefreshLayout finishRefresh(boolean success) {
        mRefreshHeader.setRefreshing(false);
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    /**
     * Lets the next scroll to the end load more again.
     * @param success not used: this stand-in shows no failed state
     */
    public SmartRefreshLayout finishLoadMore(boolean success) {
        mLoadingMore = false;
        return this;
    }

    /**
     * The RecyclerView is looked up on attach, when the content's tree is complete.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mRecyclerView = findRecyclerView(mContent);
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(mScrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
            mRecyclerView = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * @return the view itself or the first RecyclerView below it, or null
     */
    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
