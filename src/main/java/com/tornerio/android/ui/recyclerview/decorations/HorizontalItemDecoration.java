/*
 * Reserves and paints vertical divider bars between items of a RecyclerView whose layout manager
 * is a LinearLayoutManager, with one drawable per adapter position plus optional drawables for the
 * first and last items. getItemOffsets picks a side for each drawable from canScrollHorizontally
 * and sets that side of the item's rect to the drawable's intrinsic width. onDrawOver paints the
 * same drawables against the matching child edges, spanning the parent's padded height. The last
 * item uses only the last drawable, never a per-position one. The Builder collects the map and the
 * first and last drawables for the constructor.
 */
package com.tornerio.android.ui.recyclerview.decorations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tornerio.android.R;

import java.util.HashMap;

/**
 * 横向分隔线
 */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

	/**
	 * 默认的分隔线
	 */
	private static final int mDefaultDrawable = R.drawable._ytf_shape_recycler_vertical_default_decoration;

	/**
	 * 每一个Item之间的divider，position
	 */
	private HashMap<Integer, Drawable> normalDrawables;

	/**
	 * 第一个Item的divider
	 */
	private Drawable firstDrawable;

	/**
	 * 最后一个Item的divider
	 */
	private Drawable lastDrawable;

	/**
	 * The map must be non-null: both getItemOffsets and onDrawOver call get on it without a check;
	 * null first or last drawables just mean no gap and no bar for that item.
	 */
	public HorizontalItemDecoration(HashMap<Integer, Drawable> normalDrawableMaps, Drawable firstDrawable,
			Drawable lastDrawable) {
		this.normalDrawables = normalDrawableMaps;
		this.firstDrawable = firstDrawable;
		this.lastDrawable = lastDrawable;
	}

	/**
	 * 判断是否为第一个Item
	 *
	 * @param itemView  该Item的View对象
	 * @param recyclerView RecyclerView
	 * @return 判断是否是第一个
	 */
	private boolean isFirst(View itemView, RecyclerView recyclerView) {
		return recyclerView.getChildPosition(itemView) == 0;
	}

	/**
	 * 判断是否为最后一个Item
	 *
	 * @param itemView  该Item的View对象
	 * @param recyclerView RecyclerView
	 * @return 判断是否是最后一个
	 */
	private boolean isLast(View itemView, RecyclerView recyclerView) {
		// Compares with the adapter's item count, so only the item at count - 1 is last, whatever
		// its index among attached children.
		return recyclerView.getChildPosition(itemView) == recyclerView.getAdapter().getItemCount() - 1;
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// Bars run from the top padding to the height minus bottom padding, not the child's own
		// height, so every bar is as tall as the list's content area.
		final int top = parent.getPaddingTop();
		final int bottom = parent.getHeight() - parent.getPaddingBottom();
		// The cast needs a LinearLayoutManager or subclass, as in getItemOffsets; any other
		// manager throws ClassCastException here.
		boolean canScrollHorizontally = ((LinearLayoutManager) parent.getLayoutManager()).canScrollHorizontally();
		int childCount = parent.getChildCount();
		for (int i = 0; i <= childCount - 1; i++) {
			View child = parent.getChildAt(i);
			// Adapter position used as the map key; entries for positions with no attached child
			// are not drawn.
			int position = parent.getLayoutManager().getPosition(child);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();
			if (!isLast(child, parent)) {
				Drawable normalDrawable = normalDrawables.get(position);
				if (normalDrawable != null) {
					int left;
					int right;
					// Scrolling horizontally puts the per-position bar left of the child: child
					// left 100, no margin, width 4 gives bounds 96 to 100; otherwise it sits right
					// of the child.
					if (canScrollHorizontally) {
						right = child.getLeft() - params.leftMargin;
						left = right - normalDrawable.getIntrinsicWidth();
					} else {
						left = child.getRight() + params.rightMargin;
						right = left + normalDrawable.getIntrinsicWidth();
					}
					normalDrawable.setBounds(left, top, right, bottom);
					normalDrawable.draw(c);
				}
				// The first item's extra bar goes on the side opposite its per-position bar, so
				// both can show; a one-item list takes the last branch and never draws it.
				if (isFirst(child, parent) && firstDrawable != null) {
					int left;
					int right;
					if (canScrollHorizontally) {
						left = child.getRight() + params.rightMargin;
						right = left + firstDrawable.getIntrinsicWidth();
					} else {
						right = child.getLeft() - params.leftMargin;
						left = right - firstDrawable.getIntrinsicWidth();
					}
					firstDrawable.setBounds(left, top, right, bottom);
					firstDrawable.draw(c);
				}
			} else {//最后一个
				if (lastDrawable != null) {
					int left;
					int right;
					// Side choice matches getItemOffsets: left of the last child when scrolling
					// horizontally, right otherwise.
					if (canScrollHorizontally) {
						right = child.getLeft() - params.leftMargin;
						left = right - lastDrawable.getIntrinsicWidth();
					} else {
						left = child.getRight() + params.rightMargin;
						right = left + lastDrawable.getIntrinsicWidth();
					}

					lastDrawable.setBounds(left, top, right, bottom);
					lastDrawable.draw(c);
				}
				break;//绘制完最后一个需要退出循环
			}
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		boolean canScrollHorizontally = ((LinearLayoutManager) parent.getLayoutManager()).canScrollHorizontally();
		// The last-item test comes first, so a one-item list gets only the last drawable's gap and
		// never the first or per-position one.
		if (isLast(view, parent)) {
			if (lastDrawable != null) {
				if (!canScrollHorizontally) {
					outRect.right = lastDrawable.getIntrinsicWidth();
				} else {
					outRect.left = lastDrawable.getIntrinsicWidth();
				}
			}
		} else {
			int position = parent.getLayoutManager().getPosition(view);
			Drawable normalDrawable = normalDrawables.get(position);
			if (normalDrawable != null) {
				// Same side rule as onDrawOver: left when scrolling horizontally, right otherwise;
				// the first drawable then takes the opposite side of the same rect.
				if (canScrollHorizontally) {
					outRect.left = normalDrawable.getIntrinsicWidth();
				} else {
					outRect.right = normalDrawable.getIntrinsicWidth();
				}
			}
			if (isFirst(view, parent) && firstDrawable != null) {
				if (canScrollHorizontally) {
					outRect.right = firstDrawable.getIntrinsicWidth();
				} else {
					outRect.left = firstDrawable.getIntrinsicWidth();
				}
			}
		}
	}

	public static class Builder extends RecyclerView.ItemDecoration {

		/**
		 * 每一个Item之间的divider，position
		 */
		private HashMap<Integer, Drawable> map = new HashMap<>();

		/**
		 * 第一个Item的divider
		 */
		private Drawable firstDrawable;

		/**
		 * 最后一个Item的divider
		 */
		private Drawable lastDrawable;

		private Context mContext;

		Builder(Context context) {
			mContext = context;
		}

		/**
		 * 为每一个position添加不同的divider
		 *
		 * @param position 下标的位置，不包含最后一个Item
		 * @return Builder 实例
		 */
		public Builder addDrawable(int position) {
			addDrawable(position, mDefaultDrawable);
			return this;
		}

		/**
		 * 为每一个position添加不同的divider
		 *
		 * @param position 下标的位置，不包含最后一个Item
		 * @param drawable divider的drawable
		 * @return Builder 实例
		 */
		public Builder addDrawable(int position, int drawable) {
			// Resolved right away with the builder's context; a repeated position replaces the
			// earlier drawable.
			map.put(position, ContextCompat.getDrawable(mContext, drawable));
			return this;
		}

		/**
		 * 为每一个position添加不同的divider
		 *
		 * @param position 下标的位置，不包含最后一个Item
		 * @param drawable divider的drawable
		 * @return Builder 实例
		 */
		public Builder addDrawable(int position, Drawable drawable) {
			// An entry for the last position is stored but never read, because the last item takes
			// only lastDrawable.
			map.put(position, drawable);
			return this;
		}

		/**
		 * 第一个Item的divider
		 *
		 * @param drawable 该divider的drawable
		 * @return Builder 实例
		 */
		public Builder setFirstDrawable(Drawable drawable) {
			this.firstDrawable = drawable;
			return this;
		}

		/**
		 * 建造方法，生成divider
		 *
		 * @return HorizontalItemDecoration 实例
		 */
		public HorizontalItemDecoration build() {
			// Passes this builder's own map, so later addDrawable calls also affect decorations
			// already built; unset first or last drawables stay null.
			return new HorizontalItemDecoration(map, firstDrawable, lastDrawable);
		}

		/**
		 * 第一个Item的divider
		 *
		 * @param drawable 该divider的id
		 * @return Builder 实例
		 */
		public Builder setFirstDrawable(int drawable) {
			// Resolves the id immediately with the builder's context.
			setFirstDrawable(ContextCompat.getDrawable(mContext, drawable));
			return this;
		}

		/**
		 * 最后一个Item的divider
		 *
		 * @param lastDrawable 该divider的drawable
		 * @return Builder 实例
		 */
		public Builder setLastDrawable(Drawable lastDrawable) {
			this.lastDrawable = lastDrawable;
			return this;
		}

		/**
		 * 最后一个Item的divider
		 *
		 * @param drawable 该divider的id
		 * @return Builder 实例
		 */
		public Builder setLastDrawable(int drawable) {
			setLastDrawable(ContextCompat.getDrawable(mContext, drawable));
			return this;
		}

	}

}
