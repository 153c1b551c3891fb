package com.tornerio.android.ui.pageview;

import android.support.v4.view.ViewPager;

/**
 * viewpage的Table
 */
public interface PageTab extends ViewPager.OnPageChangeListener {

	/**
	 * 绑定
	 *
	 * @param viewPager
	 */
	public void setViewPager(ViewPager viewPager);

	/**
	 * 绑定pager并设置当前item
	 *
	 * @param viewPager
	 * @param initialPosition
	 */
	public void setViewPager(ViewPager viewPager, int initialPosition);

	/**
	 * 设置当前显示
	 */
	public void setCurrentItem(int item);

}
