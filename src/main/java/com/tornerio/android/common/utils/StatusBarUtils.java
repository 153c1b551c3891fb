/*
 * Reads the platform's status_bar_height dimension to get the status bar height in pixels.
 */
package com.tornerio.android.common.utils;

import android.content.Context;

/**
 * 状态栏工具
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * 状态栏高度（px），读取系统资源status_bar_height，取不到时为0
     */
    public static int height(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, which is why the result falls back
        // to 0.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
