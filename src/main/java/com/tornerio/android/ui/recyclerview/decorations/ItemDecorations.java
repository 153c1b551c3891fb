package com.tornerio.android.ui.recyclerview.decorations;

import android.content.Context;

/**
 * Entry point for the decoration builders, whose constructors are package-private.
 */
@SuppressWarnings("unused")
public class ItemDecorations {

	/**
	 * 竖直分割线
	 *
	 * @param context Context上下文
	 * @return 建造者
	 */
	public static VerticalItemDecoration.Builder verticalBuilder(Context context) {
		return new VerticalItemDecoration.Builder(context);
	}

	/**
	 * 水平分割线
	 *
	 * @param context Context上下文
	 * @return 建造者
	 */
	public static HorizontalItemDecoration.Builder horizontalBuilder(Context context) {
		return new HorizontalItemDecoration.Builder(context);
	}

	/**
	 * 网格分隔线
	 *
	 * @param context Context上下文
	 * @return 建造者
	 */
	public static GridItemDecoration.Builder gridBuild(Context context) {
		// Each call returns a fresh builder with its own empty drawable map.
		return new GridItemDecoration.Builder(context);
	}

}
