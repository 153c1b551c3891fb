/*
 * FrameLayout that shows only the child whose id is passed to check and hides the rest.
 */
package com.tornerio.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 只显示一个子View的FrameLayout，配合{@link CheckRadioGroup}切换面板
 */
public class RadioGroupFrameLayout extends FrameLayout {

    public RadioGroupFrameLayout(Context context) {
        super(context);
    }

    public RadioGroupFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示id对应的子View，隐藏其他；id不匹配任何子View（如0）时全部隐藏
     */
    public void check(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The NO_ID test keeps check(NO_ID) from showing children that have no id, since their
            // getId is also NO_ID. Passing 0 matches no child, so all are hidden.
            child.setVisibility(id != NO_ID && child.getId() == id ? VISIBLE : GONE);
        }
    }
}
