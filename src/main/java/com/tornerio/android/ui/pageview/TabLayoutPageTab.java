/*
 * TabLayout that stays in step with a ViewPager in both directions without registering on the
 * pager itself. Tapping a tab calls setCurrentItem on the bound pager. The owner forwards the
 * pager's page-change callbacks here: scroll offsets move the indicator, and page selections
 * select the matching tab. The last two scroll states are kept so a tap-driven page change can be
 * told apart from a swipe.
 */
package com.tornerio.android.ui.pageview;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.List;

/**
 * 基于TabLayout实现的Table栏。点击tab切换绑定的ViewPager；
 * ViewPager的滑动由调用方通过OnPageChangeListener回调转发进来（见ABasePagerFragment）。
 */
public class TabLayoutPageTab extends TabLayout implements PageTab {

	private ViewPager mViewPager;
	private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
	/**
	 * Together with mScrollState, this lets onPageScrolled detect a change from IDLE to SETTLING,
	 * which a swipe never produces because it passes through DRAGGING.
	 */
	private int mPreviousScrollState = ViewPager.SCROLL_STATE_IDLE;

	public TabLayoutPageTab(Context context) {
		super(context);
		_init();
	}

	public TabLayoutPageTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		_init();
	}

	public TabLayoutPageTab(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		_init();
	}

	private void _init() {
		addOnTabSelectedListener(new OnTabSelectedListener() {
			@Override
			public void onTabSelected(Tab tab) {
				if (mViewPager != null) {
					mViewPager.setCurrentItem(tab.getPosition());
				}
			}

			@Override
			public void onTabUnselected(Tab tab) {

			}

			@Override
			public void onTabReselected(Tab tab) {

			}
		});
	}

	/**
	 * 设置标题，替换已有的tab；选中绑定的ViewPager当前页对应的tab
	 *
	 * @param titles
	 */
	public void setTitles(List<String> titles) {
		removeAllTabs();
		// Read before the tabs are added, so the selected tab matches the pager's current page, or
		// the first tab when no pager is bound.
		int current = mViewPager == null ? 0 : mViewPager.getCurrentItem();
		for (int i = 0; i < titles.size(); i++) {
			addTab(newTab().setText(titles.get(i)), i == current);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		mPreviousScrollState = mScrollState;
		mScrollState = state;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// 点击tab引起的翻页（IDLE后直接SETTLING）由tab自己的动画移动指示线
		if (!(mScrollState == ViewPager.SCROLL_STATE_SETTLING && mPreviousScrollState == ViewPager.SCROLL_STATE_IDLE)) {
			setScrollPosition(position, positionOffset, false);
		}
	}

	@Override
	public void onPageSelected(int position) {
		Tab tab = getTabAt(position);
		if (tab != null && !tab.isSelected()) {
			tab.select();
		}
	}

	@Override
	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
	}

	@Override
	public void setViewPager(ViewPager viewPager, int initialPosition) {
		setViewPager(viewPager);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// With no bound pager, only the tab selection changes.
		if (mViewPager != null) {
			mViewPager.setCurrentItem(item);
		}
		Tab tab = getTabAt(item);
		if (tab != null) {
			tab.select();
		}
	}
}
