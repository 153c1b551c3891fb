/*
 * Turns raw RecyclerView scroll callbacks into higher-level events: reaching the head or bottom, a
 * change of slide direction, a shift of the visible range's center, and idle or not-idle
 * transitions. onScrolled runs on each scroll step, records the direction from dx and dy, and
 * refreshes the cached first and last visible positions from whichever layout manager is in use.
 * onScrollStateChanged later reads those cached positions to decide on head and bottom callbacks
 * once scrolling stops, so that detection depends on an earlier onScrolled having updated them.
 * Listeners come from the constructor or the setters, and each callback is skipped while its
 * listener is null.
 */
package com.tornerio.android.ui.recyclerview.listeners;

import android.content.res.Configuration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;

import com.tornerio.android.context.AppWrapper;

/**
 * 基类实现的一些方法的合集，底部，顶部的回调，尾部footer数量及中心点所在的position计算等等
 */
public class OnRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    public static final boolean debug = false;
    /**
     * SLIDE_UP is chosen for a positive dx or dy (moving toward later items), SLIDE_DOWN for a
     * negative one.
     */
    public static final int SLIDE_DOWN = 0;
    public static final int SLIDE_UP = 1;

    private OnHeadListener mOnHeadListener;
    private OnBottomListener mOnBottomListener;
    private OnImgPosChangeListener mOnImgPosChangeListener;
    private OnSlideDirectionChangeListener mOnSlideDirectionChangeListener;
    private OnRecyclerViewScrollIdleListener mOnRecyclerViewScrollIdleListener;
    private OnRecyclerViewScrollNotIdleListener mOnRecyclerViewScrollNotIdleListener;

    /**
     * Bottom fires once the last visible position is at least itemCount - mFooterCount; with 20
     * items and the default of 1 footer, last visible 19 triggers it. The cached first and last
     * positions start at 0 and are written only in onScrolled.
     */
    private int mFooterCount = 1, mFirstVisibleItemPosition, mLastVisibleItemPosition;
    private boolean mOnScroll = false;
    /**
     * Holds the last state passed to onScrollStateChanged.
     */
    private int mScrollState = RecyclerView.SCROLL_STATE_IDLE;
    private Configuration mConfiguration;
    private int mWidth;
    private int mHeight;
    /**
     * May be null; onScrolled then infers it from the layout manager's class on first use and
     * keeps it from then on.
     */
    protected LAYOUT_MANAGER_TYPE layoutManagerType;
    /**
     * Per-span first and last positions for a staggered grid, allocated lazily and reused on every
     * scroll step.
     */
    private int[] mFirstVisibleItemPositions, mLastVisibleItemPositions;
    /** 标记手势滑动方向的变量 */
    public int slideDirection = SLIDE_UP;
    /** 记录上次手势滑动方向的变量 */
    public int lastSlideDirection = slideDirection;

    public enum LAYOUT_MANAGER_TYPE {
        GRID, LINEAR, STAGGERED_GRID
    }

    /**
     * Starts with no callbacks; they are added later through the setters. A null type lets
     * onScrolled detect it.
     */
    public OnRecyclerViewScrollListener(LAYOUT_MANAGER_TYPE layoutManagerType) {
        this(layoutManagerType, null, null, null, null);
    }

    /**
     * Requires the AppWrapper application context to be available here, because initScreenInfo
     * reads its resources during construction.
     */
    public OnRecyclerViewScrollListener(LAYOUT_MANAGER_TYPE layoutManagerType, OnHeadListener mOnHeadListener, OnBottomListener mOnBottomListener, OnImgPosChangeListener mOnImgPosChangeListener, OnSlideDirectionChangeListener mOnSlideDirectionChangeListener) {
        this.layoutManagerType = layoutManagerType;
        this.mOnHeadListener = mOnHeadListener;
        this.mOnBottomListener = mOnBottomListener;
        this.mOnImgPosChangeListener = mOnImgPosChangeListener;
        this.mOnSlideDirectionChangeListener = mOnSlideDirectionChangeListener;

        initScreenInfo();
    }

    /**
     * Reads positions[0] first, so the array must hold at least one entry; per-span last positions
     * {10, 12, 11} give 12.
     */
    private int findMax(int[] positions) {
        int max = positions[0];
        for (int value : positions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Centers are floor averages via >> 1, e.g. first 3 and last 8 give 5. On the first call the
     * old positions are still the 0 defaults, so oldCenter is 0.
     */
    private void dispatchImgPosChange(RecyclerView recyclerView, int oldFirstPos, int oldLastPos, int firstPos, int lastPos) {
        int oldCenterPos = (oldFirstPos + oldLastPos) >> 1;
        int centerPos = (firstPos + lastPos) >> 1;
        // 滚动防溢出判断
        if (centerPos >= 0 && centerPos <= (recyclerView.getLayoutManager().getItemCount() - 2) && oldCenterPos != centerPos && mOnImgPosChangeListener != null) {
            OnImgPosChangeListener.PosChangeEvent mEvent = new OnImgPosChangeListener.PosChangeEvent();
            mEvent.oldCenter = oldCenterPos;
            mEvent.newCenter = centerPos;
            mOnImgPosChangeListener.onImgPosChange(mEvent);
        }
    }

    /**
     * Same precondition as findMax; per-span first positions {4, 3, 5} give 3.
     */
    private int findMin(int[] positions) {
        int min = positions[0];
        for (int value : positions) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    private void notifyHeadIfIdle(int newState) {
        if (mOnHeadListener != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
            mOnHeadListener.onHead();
        }
    }

    /**
     * Unlike the idle check, this one needs a forward scroll step (dy > 0) as well as the last
     * visible position reaching the footer zone.
     */
    private void notifyBottomIfVisible(int dy, int totalItemCount) {
        if (mOnBottomListener != null && (dy > 0) && (mLastVisibleItemPosition >= totalItemCount - mFooterCount)) {
            mOnBottomListener.onBottom();
        }
    }

    /**
     * Screen configuration and pixel size are captured once from the application's resources and
     * are not refreshed afterwards.
     */
    private void initScreenInfo() {
        mConfiguration = AppWrapper.getApplicationContext().getResources().getConfiguration();
        DisplayMetrics dm = AppWrapper.getApplicationContext().getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
    }

    private void notifyHeadIfVisible() {
        if (mOnHeadListener != null && mFirstVisibleItemPosition == 0) {
            mOnHeadListener.onHead();
        }
    }

    /** 设置尾部footers的数量 */
    public void setFooterCount(int num) {
        // With 0, bottom needs the final item itself visible; larger values make it fire that many
        // items earlier.
        mFooterCount = num;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        mScrollState = newState;
        // Layout queries are made only when a head or bottom listener exists.
        if (mOnHeadListener != null || mOnBottomListener != null) {
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            // The child count guards an empty list: with 0 items and 1 footer, the threshold is -1
            // and the cached last position 0 would otherwise trigger bottom.
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();

            // Example: 21 items and 1 footer need a cached last position of 20 or more when
            // scrolling stops.
            if (visibleItemCount > 0 && mScrollState == RecyclerView.SCROLL_STATE_IDLE && mLastVisibleItemPosition >= totalItemCount - mFooterCount && mOnBottomListener != null) {
                mOnBottomListener.onBottom();
            }

            // Head and bottom can both fire in the same call when all items fit on screen.
            if (visibleItemCount > 0 && mScrollState == RecyclerView.SCROLL_STATE_IDLE && mFirstVisibleItemPosition == 0 && mOnHeadListener != null) {
                mOnHeadListener.onHead();
            }
        }

        if (mOnRecyclerViewScrollIdleListener != null || mOnRecyclerViewScrollNotIdleListener != null) {
            // mOnScroll is reset here only when an idle or not-idle listener is set.
            mOnScroll = newState != RecyclerView.SCROLL_STATE_IDLE;
            if (mOnScroll) {
                if (mOnRecyclerViewScrollNotIdleListener != null) {
                    mOnRecyclerViewScrollNotIdleListener.onScrollNotIdle();
                }
            } else {
                if (mOnRecyclerViewScrollIdleListener != null) {
                    mOnRecyclerViewScrollIdleListener.onScrollIdle();
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        mOnScroll = true;

        // 上下左右滑动方向的变化实现
        if (mOnSlideDirectionChangeListener != null) {
            // A positive axis wins over a negative one, so dx > 0 with dy < 0 counts as SLIDE_UP;
            // a 0,0 step keeps the previous direction.
            if (dx > 0 || dy > 0) {
                slideDirection = SLIDE_UP;
            } else if (dx < 0 || dy < 0) {
                slideDirection = SLIDE_DOWN;
            }

            // lastSlideDirection starts as SLIDE_UP, so the first change reported is a downward
            // scroll.
            if (slideDirection != lastSlideDirection) {
                mOnSlideDirectionChangeListener.onSlideDirectionChange(slideDirection);

                lastSlideDirection = slideDirection;
            }
        }
        if (mOnHeadListener != null || mOnBottomListener != null || mOnImgPosChangeListener != null) {
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManagerType == null) {
                // GridLayoutManager extends LinearLayoutManager, so it must be tested first or a
                // grid would be classed as LINEAR.
                if (layoutManager instanceof GridLayoutManager) {
                    layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
                } else if (layoutManager instanceof LinearLayoutManager) {
                    layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
                } else {
                    // For any other layout manager the cached positions keep their previous values
                    // and no center event is sent.
                    return;
                }
            }
            switch (layoutManagerType) {
                case GRID:
                    // Old positions are saved before the refresh so dispatchImgPosChange can
                    // compare the previous center with the new one.
                    int oldGridFirstVisibleItemPosition = mFirstVisibleItemPosition;
                    int oldGridLastVisibleItemPosition = mLastVisibleItemPosition;

                    mFirstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    mLastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();

                    dispatchImgPosChange(recyclerView, oldGridFirstVisibleItemPosition, oldGridLastVisibleItemPosition, mFirstVisibleItemPosition, mLastVisibleItemPosition);

                    break;
                case LINEAR:
                    int oldLinearFirstVisibleItemPosition = mFirstVisibleItemPosition;
                    int oldLinearLastVisibleItemPosition = mLastVisibleItemPosition;

                    mFirstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    mLastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

                    dispatchImgPosChange(recyclerView, oldLinearFirstVisibleItemPosition, oldLinearLastVisibleItemPosition, mFirstVisibleItemPosition, mLastVisibleItemPosition);

                    break;
                // Staggered grids collapse to the smallest first and largest last position across
                // spans, and they send no center event.
                case STAGGERED_GRID:
                    StaggeredGridLayoutManager mStaggeredGridLayoutManager = (StaggeredGridLayoutManager)layoutManager;
                    // The arrays are sized once with the span count seen on first use.
                    if (mFirstVisibleItemPositions == null) {
                        mFirstVisibleItemPositions = new int[mStaggeredGridLayoutManager.getSpanCount()];
                    }
                    if (mLastVisibleItemPositions == null) {
                        mLastVisibleItemPositions = new int[mStaggeredGridLayoutManager.getSpanCount()];
                    }
                    mStaggeredGridLayoutManager.findFirstVisibleItemPositions(mFirstVisibleItemPositions);
                    mStaggeredGridLayoutManager.findLastVisibleItemPositions(mLastVisibleItemPositions);
                    mLastVisibleItemPosition = findMax(mLastVisibleItemPositions);
                    mFirstVisibleItemPosition = findMin(mFirstVisibleItemPositions);
                    break;
            }
        }
    }

    /**
     * 滚动到底之后调用的监听事件
     * @param l  监听事件的回调
     */
    public void setOnBottomListener(OnBottomListener l) {
        mOnBottomListener = l;
    }

    /**
     * 滚动到顶部之后调用的方法
     * @param l 监听事件的回调
     */
    public void setOnHeadListener(OnHeadListener l) {
        mOnHeadListener = l;
    }

    /** 图片父容器中元素位置的变化的监听接口回调 */
    public void setOnImgPosChangeListener(OnImgPosChangeListener l) {
        mOnImgPosChangeListener = l;
    }

    /**
     * 静止的回调
     *
     * @param l 监听事件的回调
     */
    public void setOnRecyclerViewScrollIdleListener(OnRecyclerViewScrollIdleListener l) {
        mOnRecyclerViewScrollIdleListener = l;
    }

    /**
     * 滚动的回调
     * @param l 监听事件的回调
     */
    public void setOnRecyclerViewScrollNotIdleListener(OnRecyclerViewScrollNotIdleListener l) {
        mOnRecyclerViewScrollNotIdleListener = l;
    }

    /** 滑动方向改变之后调用的回调方法实现 */
    public void setOnSlideDirectionChangeListener(OnSlideDirectionChangeListener l) {
        mOnSlideDirectionChangeListener = l;
    }

    /**
     * Becomes true on any onScrolled and returns to false only through onScrollStateChanged when
     * an idle or not-idle listener is set.
     */
    public boolean isOnScroll() {
        return mOnScroll;
    }

    public OnBottomListener getOnBottomListener() {
        return mOnBottomListener;
    }

    public OnHeadListener getOnHeadListener() {
        return mOnHeadListener;
    }

    public OnImgPosChangeListener getOnImgPosChangeListener() {
        return mOnImgPosChangeListener;
    }

    public OnSlideDirectionChangeListener getOnSlideDirectionChangeListener() {
        return mOnSlideDirectionChangeListener;
    }

    /**
     * 获取设置尾部footers的数量
     *
     * @return 尾部footers的数量
     */
    public int getFooterCount() {
        return mFooterCount;
    }

    /**
     * 获取可见项的中心位置
     */
    public int getCenterPosition() {
        // Floor average of the positions cached by the last onScrolled, e.g. 4 and 9 give 6.
        return  (mFirstVisibleItemPosition + mLastVisibleItemPosition) >> 1;
    }
}
