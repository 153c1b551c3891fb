/*
 * Reserves and paints horizontal divider bars for a vertically stacked RecyclerView, each spanning
 * the parent's padded width. Every item except the last gets a bar below it, taken from a
 * per-position map or, when the map has no entry, a fallback drawable. The first item may also get
 * one above it, and the last item gets only the last drawable below it. getItemOffsets reserves
 * exactly the height of whichever drawable onDrawOver paints, so the two methods must keep the
 * same selection order. Either the map or the fallback may be null, depending on the constructor
 * used.
 */
package com.tornerio.android.ui.recyclerview.decorations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tornerio.android.R;

import java.util.HashMap;

@SuppressWarnings("unused")
public class VerticalItemDecoration extends RecyclerView.ItemDecoration {

	/**
	 * 默认的分隔线
	 */
	private static final int mDefaultDrawable = R.drawable._ytf_shape_recycler_vertical_default_decoration;

	/**
	 * 普通的分隔线，position没有对应的divider时使用
	 */
	private Drawable normalDrawable;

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
	 * Leaves the fallback null, so only positions present in the map get a bar.
	 */
	public VerticalItemDecoration(HashMap<Integer, Drawable> normalDrawableMaps, Drawable firstDrawable,
			Drawable lastDrawable) {
		this.normalDrawables = normalDrawableMaps;
		this.firstDrawable = firstDrawable;
		this.lastDrawable = lastDrawable;
	}

	/**
	 * Leaves the map null; the null checks in both passes then give every item but the last this
	 * same bar.
	 */
	public VerticalItemDecoration(Drawable normalDrawable, Drawable firstDrawable, Drawable lastDrawable) {
		this.normalDrawable = normalDrawable;
		this.firstDrawable = firstDrawable;
		this.lastDrawable = lastDrawable;
	}

	public VerticalItemDecoration(HashMap<Integer, Drawable> normalDrawableMaps, Drawable normalDrawable,
			Drawable firstDrawable, Drawable lastDrawable) {
		this.normalDrawables = normalDrawableMaps;
		this.normalDrawable = normalDrawable;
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
		return recyclerView.getChildPosition(itemView) == recyclerView.getAdapter().getItemCount() - 1;
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// Bars span the parent's width between its left and right padding, ignoring child margins
		// on those sides.
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();
		int childCount = parent.getChildCount();
		for (int i = 0; i <= childCount - 1; i++) {
			View child = parent.getChildAt(i);
			int position = parent.getLayoutManager().getPosition(child);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();
			// The last item is kept out of the per-position and fallback lookups even when the map
			// has an entry for it.
			if (!isLast(child, parent)) {
				Drawable normalDrawable = null;
				if (this.normalDrawables != null) {
					normalDrawable = normalDrawables.get(position);
				}
				// A map entry wins over the fallback: with map {0: A} and fallback B, position 0
				// gets A and position 1 gets B.
				if (normalDrawable != null) {
					final int top = child.getBottom() + params.bottomMargin;
					final int bottom = top + normalDrawable.getIntrinsicHeight();
					normalDrawable.setBounds(left, top, right, bottom);
					normalDrawable.draw(c);
				} else if (this.normalDrawable != null) {
					final int top = child.getBottom() + params.bottomMargin;
					final int bottom = top + this.normalDrawable.getIntrinsicHeight();
					this.normalDrawable.setBounds(left, top, right, bottom);
					this.normalDrawable.draw(c);
				}
				if (isFirst(child, parent) && firstDrawable != null) {
					// The first bar sits just above the child's top margin, in the space
					// outRect.top reserved: with no padding or margin, a 2-high drawable pushes
					// the child to top 2 and the bar gets bounds 0 to 2.
					final int bottom = child.getTop() - params.topMargin;
					final int height = firstDrawable.getIntrinsicHeight();
					final int top = bottom - height;
					firstDrawable.setBounds(left, top, right, bottom);
					firstDrawable.draw(c);
				}
			} else {//最后一个
				if (lastDrawable != null) {
					// Drawn below the last child, in the space outRect.bottom reserved for it.
					final int top = child.getBottom() + params.bottomMargin;
					final int bottom = top + lastDrawable.getIntrinsicHeight();
					lastDrawable.setBounds(left, top, right, bottom);
					lastDrawable.draw(c);
				}
				// Stops at the last adapter item; children after it in child order are not
				// visited.
				break;
			}
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Checked before the first-item test, so in a one-item list only the last drawable's gap
		// applies and the first drawable is neither reserved nor drawn.
		if (isLast(view, parent)) {
			if (lastDrawable != null) {
				outRect.bottom = lastDrawable.getIntrinsicHeight();
			}
		} else {
			int position = parent.getLayoutManager().getPosition(view);
			Drawable normalDrawable = null;
			if (this.normalDrawables != null) {
				normalDrawable = normalDrawables.get(position);
			}
			// Same precedence as onDrawOver, so the reserved height matches the height of the bar
			// painted there.
			if (normalDrawable != null) {
				outRect.bottom = normalDrawable.getIntrinsicHeight();
			} else if (this.normalDrawable != null) {
				outRect.bottom = this.normalDrawable.getIntrinsicHeight();
			}
			if (isFirst(view, parent) && firstDrawable != null) {
				outRect.top = firstDrawable.getIntrinsicHeight();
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

		/**
		 * The context resolves resource ids at the moment each id-taking method is called.
		 */
		Builder(Context context) {
			mContext = context;
		}

		/**
		 * 为每一个position添加不同的divider
		 *
		 * @param position 下标的位置，从0开始
		 * @return Builder 实例
		 */
		public Builder addDrawable(int position) {
			addDrawable(position, mDefaultDrawable);
			return this;
		}


		/**
		 * 为每一个position添加不同的divider
		 *
		 * @param position 下标的位置，从0开始
		 * @param drawable divider的drawable
		 * @return Builder 实例
		 */
		public Builder addDrawable(int position, int drawable) {
			map.put(position, ContextCompat.getDrawable(mContext, drawable));
			return this;
		}

		/**
		 * 为每一个position添加不同的divider
		 *
		 * @param position 下标的位置，从0开始
		 * @param drawable divider的drawable
		 * @return Builder 实例
		 */
		public Builder addDrawable(int position, Drawable drawable) {
			// An entry at the last position is stored but never read, since the last item takes
			// only lastDrawable.
			map.put(position, drawable);
			return this;
		}

		/**
		 * 第一个Item之前的divider
		 *
		 * @param drawable drawable
		 * @return Builder 实例
		 */
		public Builder setFirstDrawable(Drawable drawable) {
			this.firstDrawable = drawable;
			return this;
		}

		/**
		 * 建造方法，生成divider
		 *
		 * @return VerticalItemDecoration 实例
		 */
		public VerticalItemDecoration build() {
			// No fallback here, so positions missing from the map get no bar; the builder's own
			// map is passed, so later addDrawable calls also change decorations already built.
			return new VerticalItemDecoration(map, firstDrawable, lastDrawable);
		}


		/**
		 * 建造方法，position没有对应divider时使用normalDrawable
		 *
		 * @param normalDrawable 默认的divider
		 * @return VerticalItemDecoration 实例
		 */
		public VerticalItemDecoration build(Drawable normalDrawable) {
			return new VerticalItemDecoration(map, normalDrawable, firstDrawable, lastDrawable);
		}

		/**
		 * 建造方法，position没有对应divider时使用normalDrawable
		 *
		 * @param normalDrawable 默认divider的id
		 * @return VerticalItemDecoration 实例
		 */
		public VerticalItemDecoration build(int normalDrawable) {
			// Resolves the fallback id immediately with the builder's context.
			return new VerticalItemDecoration(map, ContextCompat.getDrawable(mContext, normalDrawable),
					firstDrawable, lastDrawable);
		}

		/**
		 * 第一个Item之前的divider
		 *
		 * @param drawable drawable
		 * @return Builder 实例
		 */
		public Builder setFirstDrawable(int drawable) {
			setFirstDrawable(ContextCompat.getDrawable(mContext, drawable));
			return this;
		}

		/**
		 * 最后一个Item之后的divider
		 *
		 * @param lastDrawable drawable
		 * @return Builder 实例
		 */
		public Builder setLastDrawable(Drawable lastDrawable) {
			// A null value leaves the last item with no gap and no bar.
			this.lastDrawable = lastDrawable;
			return this;
		}

		/**
		 * 最后一个Item之后的divider
		 *
		 * @param drawable drawable
		 * @return Builder 实例
		 */
		public Builder setLastDrawable(int drawable) {
			setLastDrawable(ContextCompat.getDrawable(mContext, drawable));
			return this;
		}

	}

}
