package com.tornerio.android.ui.pageview;

import android.support.v4.view.ViewPager;

/**
 * 装饰在ViewPager之上
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/**
	 * 绑定一个viewPager
	 *
	 * @param viewPager
	 */
	public void setViewPager(ViewPager viewPager);

	/**
	 * 绑定一个ViewPager，
	 * 并且跳转Index
	 *
	 * @param viewPager
	 * @param initialPosition index
	 */
	public void setViewPager(ViewPager viewPager, int initialPosition);

	/**
	 * 设置当前的Item
	 */
	public void setCurrentItem(int item);

}
