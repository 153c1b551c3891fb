/*
 * LinearLayout that makes its Checkable children act as a radio group that can also be cleared.
 * After inflation, each Checkable child gets a click listener that calls toggle. toggle updates
 * the check states and mCheckedId, then notifies the listener.
 */
package com.tornerio.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * 单选组：子View为{@link Checkable}（如CheckedTextView）。点击未选中的子View选中它并取消其他；
 * 再次点击已选中的子View取消选中，此时回调的checkedId为{@link View#NO_ID}。
 */
public class CheckRadioGroup extends LinearLayout {

    private int mCheckedId = NO_ID;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public CheckRadioGroup(Context context) {
        super(context);
    }

    public CheckRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children present at inflation are wired; children added later get no
        // listener.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Checkable) {
                if (((Checkable) child).isChecked()) {
                    // If several children start checked, the last one in order is the one
                    // recorded.
                    mCheckedId = child.getId();
                }
                // This replaces any click listener already set on the child.
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggle(v);
                    }
                });
            }
        }
    }

    private void toggle(View v) {
        if (v.getId() == mCheckedId) {
            ((Checkable) v).setChecked(false);
            mCheckedId = NO_ID;
        } else {
            // findViewById returns null for NO_ID, so nothing is unchecked when no child was
            // selected.
            View old = findViewById(mCheckedId);
            if (old != null) {
                ((Checkable) old).setChecked(false);
            }
            ((Checkable) v).setChecked(true);
            mCheckedId = v.getId();
        }
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        /**
         * @param checkedId 选中的子View id，全部未选中时为{@link View#NO_ID}
         */
        void onCheckedChanged(CheckRadioGroup group, int checkedId);
    }
}
