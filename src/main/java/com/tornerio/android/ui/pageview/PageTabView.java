/*
 * A horizontal tab strip built on RecyclerView that shows one title per page and colors the
 * selected one. Taps on a title and ViewPager page selections both go through setCurrentItem,
 * which moves the bound pager if there is one and records the position in the adapter for
 * highlighting. setTitles attaches the adapter and layout manager, so the strip shows nothing
 * until it is called. setViewPager only stores the pager, so onPageSelected is reached only if the
 * caller also registers this view as the pager's listener.
 */
package com.tornerio.android.ui.pageview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornerio.android.R;
import com.tornerio.android.ui.recyclerview.adapter.ABaseRecyclerViewAdapter;
import com.tornerio.android.ui.recyclerview.layoutmanagers.HorizontalLinearLayoutManager;

import java.util.List;

/**
 * 基于RecyclerView实现的Table栏
 */
public class PageTabView extends RecyclerView implements PageTab {

	/**
	 * Created in every constructor, so it exists before setTitles attaches it and already holds
	 * the click listener.
	 */
	private InnerAdapter adapter;

	/**
	 * Null until setViewPager is called; until then setCurrentItem only moves the highlight.
	 */
	private ViewPager mViewPager;
	private List<String> mTitles;

	public PageTabView(Context context) {
		super(context);
		_init(context);
	}

	public PageTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_init(context);
	}

	public PageTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_init(context);
	}


	private void _init(Context context) {
		adapter = new InnerAdapter(context);
		adapter.setOnItemClickListener(new ABaseRecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int postion) {
				setCurrentItem(postion);
			}
		});
	}

	/**
	 * 设置标题，会覆盖已设置的Adapter
	 *
	 * @param data
	 */
	public void setTitles(List<String> data) {
		mTitles = data;
		adapter.setData(mTitles, true);
		// Each call replaces any adapter already set and installs a new layout manager.
		setAdapter(adapter);
		setLayoutManager(new HorizontalLinearLayoutManager());
	}

	@Override
	public void onPageScrollStateChanged(int state) {


	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// The pager is stored first so that setCurrentItem moves this pager to initialPosition.
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(item);
		}
		adapter.currentPosition = item;
		// Both the old and the new highlighted rows must rebind, so the whole list refreshes. A
		// position with no title, such as 7 with 5 titles, matches no row and highlights nothing.
		adapter.notifyDataSetChanged();
	}

	private class InnerAdapter extends
		ABaseRecyclerViewAdapter<String, InnerAdapter.MyViewHolder> {

		/**
		 * Starts at 0, so the first title is highlighted until another position is set.
		 */
		public int currentPosition = 0;

		InnerAdapter(Context context) {
			super(context);
		}


		@Override
		public void onBind(MyViewHolder holder, int position) {
			holder.title.setText(get(position));
			if (currentPosition == position) {
				holder.title.setTextColor(0xFF0099CC);
			} else {
				// 复用的item恢复原本的文字颜色
				holder.title.setTextColor(holder.defaultColors);
			}

		}

		@Override
		public MyViewHolder getViewHolder(ViewGroup viewGroup, int type) {

			return new MyViewHolder(LayoutInflater.from(PageTabView.this
				.getContext()).inflate(R.layout._ytf_item_pagetab, viewGroup, false));
		}


		public class MyViewHolder extends RecyclerView.ViewHolder {
			TextView title;
			/**
			 * Captured when the holder is created, before any highlight, so onBind can restore the
			 * layout's own colors on a reused row.
			 */
			ColorStateList defaultColors;

			public MyViewHolder(View itemView) {
				super(itemView);
				title = (TextView) itemView.findViewById(R.id._ytf_tv_pagetab_title);
				defaultColors = title.getTextColors();
			}
		}
	}

}
