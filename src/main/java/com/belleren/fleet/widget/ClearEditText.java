/*
 * Shows a clear icon in the right compound-drawable slot only while the field is focused and holds
 * text, refreshing it on every focus and text change, and empties the field when a touch ends over
 * that icon.
 */
package com.belleren.fleet.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An EditText that shows a clear icon at its right end while it has focus and text; tapping the
 * icon empties the field.
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) getTextSize();
        // The icon is sized to the text size in pixels, because setCompoundDrawables draws a
        // drawable only within bounds already set on it.
        clearDrawable.setBounds(0, 0, size, size);
        updateClearIcon();
    }

    private void updateClearIcon() {
        // onTextChanged already runs inside the super constructor, before init
        if (clearDrawable == null) {
            return;
        }
        // The left, top and bottom drawables are read back and passed on so only the right slot
        // changes.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1],
                isFocused() && length() > 0 ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap counts only on release, only while the icon is shown, and only inside the right
        // padding, which getTotalPaddingRight widens by the icon and its spacing.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
        }
        // The event still reaches the superclass, so cursor placement and focus work as usual.
        return super.onTouchEvent(event);
    }
}
