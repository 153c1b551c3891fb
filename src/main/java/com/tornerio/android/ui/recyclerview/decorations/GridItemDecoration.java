/*
 * Reserves and paints dividers for items of a RecyclerView laid out by a GridLayoutManager or
 * StaggeredGridLayoutManager, using at most one bottom and one right drawable, looked up by type
 * in the map given to the constructor. getItemOffsets gives each item bottom space equal to the
 * bottom drawable's intrinsic height. It also gives right space equal to the right drawable's
 * intrinsic width, unless the position tests as last column. onDrawOver then paints bottom
 * dividers and then right dividers into those gaps, and the right pass reuses the same last-column
 * test. The nested Builder fills the map and passes it on.
 */
package com.tornerio.android.ui.recyclerview.decorations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.tornerio.android.R;

import java.util.HashMap;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
	/**
	 * 右边的分隔线
	 */
	public final static int TYPE_RIGHT_DIVIDER = 1;
	/**
	 * 底部的分隔线
	 */
	public final static int TYPE_BOTTOM_DIVIDER = 2;

	/**
	 * 默认的分隔线
	 */
	private static final int mDefaultDrawable = R.drawable._ytf_shape_recycler_vertical_default_decoration;

	/**
	 * When true, getItemOffsets adds one to the position before the last-column test;
	 * drawRightDividers does not apply this shift.
	 */
	private boolean headerOffset = false;

	/**
	 * 对应不同的type存储分隔线
	 */
	private HashMap<Integer, Drawable> drawables;

	/**
	 * Keeps the map reference as given; it must be non-null because every lookup calls get on it
	 * without a check, while a missing type just means that divider is neither reserved nor drawn.
	 */
	public GridItemDecoration(HashMap<Integer, Drawable> drawables) {
		this.drawables = drawables;
	}

	/**
	 * 获取spanCount
	 *
	 * @param parent RecyclerView
	 * @return spanCount，不是网格布局时为-1
	 */
	private int getCount(RecyclerView parent) {
		int mColumnCount = -1;
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			mColumnCount = ((GridLayoutManager) layoutManager).getSpanCount();
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			mColumnCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
		}
		// -1 only comes back for a layout manager that is neither grid kind, and isLastColum
		// returns false for those before touching the count, so -1 never reaches the modulo.
		return mColumnCount;
	}

	/**
	 * onDraw为是否绘制到Item之下，此处需要绘制到Item之上所以使用onDrawOver
	 */
	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// Bottom dividers are painted before right ones, so any pixels both cover end up showing
		// the right drawable.
		drawBottomDividers(c, parent);
		drawRightDividers(c, parent);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		Drawable drawable = drawables.get(TYPE_BOTTOM_DIVIDER);
		Drawable rightDrawable = drawables.get(TYPE_RIGHT_DIVIDER);
		// Adapter position of this view, tested against the full adapter item count rather than
		// the number of attached children.
		int position = parent.getChildPosition(view);
		int childCount = parent.getAdapter().getItemCount();
		int columnCount = getCount(parent);

		if (drawable != null) {
			// Every item gets bottom space, including those in the last row; isLastRaw is not
			// consulted here.
			outRect.bottom = drawable.getIntrinsicHeight();
		}
		if (rightDrawable != null) {
			if (headerOffset) {
				position = position + 1;
			}
			// With 3 columns, positions 2, 5 and 8 get no right space; with headerOffset set,
			// positions 1, 4 and 7 are tested as 2, 5 and 8, so those lose it instead.
			if (!isLastColum(parent, position, columnCount, childCount)) {
				outRect.right = rightDrawable.getIntrinsicWidth();
			}
		}
	}

	/**
	 * 判断是否是最后一行
	 *
	 * @param parent    RecyclerView
	 * @param pos       当前位置
	 * @param mSpanCount 行数
	 * @param childCount 适配器项数
	 * @return 是否是最后一行
	 */
	public boolean isLastRaw(RecyclerView parent, int pos, int mSpanCount, int childCount) {
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			// Positions at or past the start of the partial final row count as last: 10 items in 3
			// spans gives 10 - 1 = 9, so only position 9; with 9 items the bound is 9 and no
			// position qualifies.
			if (pos >= childCount - childCount % mSpanCount)
				return true;
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			int spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
			if (spanCount == 1) {
				if (pos >= childCount - childCount % mSpanCount)
					return true;
			} else {
				// With several staggered spans the row test is the column formula: true when pos +
				// 1 is a multiple of the span count.
				if ((pos + 1) % mSpanCount == 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断是否是最后一列
	 *
	 * @param parent    RecyclerView
	 * @param pos       当前位置
	 * @param mSpanCount 列数
	 * @param childCount 适配器项数
	 * @return 是否是最后一列
	 */
	public boolean isLastColum(RecyclerView parent, int pos, int mSpanCount, int childCount) {
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			// Column comes from the position alone, with no span-size lookup, so a position is
			// last column whenever pos + 1 is a multiple of the count.
			if ((pos + 1) % mSpanCount == 0) {
				return true;
			}
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			int spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
			if (spanCount == 1) {
				// When called with getCount's result, mSpanCount is 1 here, so every position
				// counts as last column and no right divider is reserved or drawn.
				if ((pos + 1) % mSpanCount == 0) {
					return true;
				}
			} else {
				// Same test as the grid branch: positions 2, 5 and 8 for 3 spans.
				if ((pos + 1) % mSpanCount == 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 绘制底部分隔线
	 *
	 * @param c      Canvas
	 * @param parent RecyclerView
	 */
	public void drawBottomDividers(Canvas c, RecyclerView parent) {
		// getChildCount covers only attached children, so only those items get dividers painted.
		final int childCount = parent.getChildCount();
		Drawable drawable = drawables.get(TYPE_BOTTOM_DIVIDER);
		if (drawable != null) {
			for (int i = 0; i < childCount; i++) {
				final View child = parent.getChildAt(i);
				final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				final int leftView = child.getLeft() - params.leftMargin;
				// The bar is widened by the drawable's own intrinsic width past the child's right
				// margin, so it reaches into the right-hand gutter.
				final int leftRight = child.getRight() + params.rightMargin + drawable.getIntrinsicWidth();
				final int topDown = child.getBottom() + params.bottomMargin;
				final int topUp = topDown + drawable.getIntrinsicHeight();
				// Example: child left 0, right 100, bottom 50, no margins, drawable 2 wide and 2
				// high gives bounds (0, 50, 102, 52), the strip reserved by outRect.bottom.
				drawable.setBounds(leftView, topDown, leftRight, topUp);// 分隔线位于下方
				drawable.draw(c);
			}
		}
	}


	/**
	 * 绘制右边分隔线
	 *
	 * @param c      Canvas
	 * @param parent RecyclerView
	 */
	public void drawRightDividers(Canvas c, RecyclerView parent) {

		final int childCount = parent.getChildCount();
		Drawable drawable = drawables.get(TYPE_RIGHT_DIVIDER);
		if (drawable != null) {
			for (int i = 0; i < childCount; i++) {
				// The adapter position, as getItemOffsets uses, not the child index.
				if (!isLastColum(parent, parent.getChildPosition(parent.getChildAt(i)), getCount(parent), parent.getAdapter().getItemCount())) {
					final View child = parent.getChildAt(i);
					final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
					final int top = child.getTop() - params.topMargin;
					final int bottom = child.getBottom() + params.bottomMargin;
					// The bar starts at the child's right edge plus margin, the gap outRect.right
					// reserved: right 100 and width 2 give left 100, right 102, spanning the
					// child's top to bottom margins.
					final int left = child.getRight() + params.rightMargin;
					final int right = left + drawable.getIntrinsicWidth();
					drawable.setBounds(left, top, right, bottom);
					drawable.draw(c);
				}
			}
		}

	}

	/**
	 * 网格分隔线建造者，用来实例化网格分隔线
	 */
	public static class Builder extends RecyclerView.ItemDecoration {

		/**
		 * 对应不同的type存储分隔线
		 */
		private HashMap<Integer, Drawable> drawables = new HashMap<>();

		private Context mContext;

		Builder(Context mContext) {
			this.mContext = mContext;
		}

		/**
		 * 增加分隔线，重复调用该方法会覆盖前面的分隔线
		 *
		 * @param type 分隔线对应的类型
		 * @return 返回该Builder
		 */
		public Builder addDrawable(int type) {
			addDrawable(type, mDefaultDrawable);
			return this;
		}

		/**
		 * 增加分隔线，重复调用该方法会覆盖前面的分隔线
		 *
		 * @param type     分隔线对应的类型
		 * @param drawable 分隔线Drawable
		 * @return 返回该Builder
		 */
		public Builder addDrawable(int type, int drawable) {
			// The drawable is resolved right away with the stored context, replacing any earlier
			// one under the same type key.
			drawables.put(type, ContextCompat.getDrawable(mContext, drawable));
			return this;
		}

		/**
		 * 增加分隔线，重复调用该方法会覆盖前面的分隔线
		 *
		 * @param type     分隔线对应的类型
		 * @param drawable 分隔线Drawable
		 * @return 返回该Builder
		 */
		public Builder addDrawable(int type, Drawable drawable) {
			// Storing null for a type disables that divider, since getItemOffsets and both draw
			// methods skip a null drawable; keys other than the two TYPE constants are kept but
			// never read.
			drawables.put(type, drawable);
			return this;
		}

		/**
		 * 建造方法
		 *
		 * @return 返回GridItemDecoration
		 */
		public GridItemDecoration build() {
			// Hands over this builder's own map, not a copy, so addDrawable calls after build also
			// change decorations already built.
			return new GridItemDecoration(drawables);
		}

	}

}
