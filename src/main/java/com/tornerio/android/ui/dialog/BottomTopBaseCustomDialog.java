/*
 * Base for dialogs pinned to the bottom or top of the screen. The constructor stores the position
 * and sets two translate animations: the show animation slides dialogLayout up from one of its own
 * heights below its place, and the dismiss animation slides it down by its own height. onStart
 * runs after onCreate has built rootLayout; it stretches rootLayout over the window, sets the
 * bottom or top gravity and applies the padding given to setPadding.
 */
package com.tornerio.android.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public abstract class BottomTopBaseCustomDialog<T extends BottomTopBaseCustomDialog<T>> extends BaseCustomDialog {
    /**
     * 显示在底部还是顶部
     */
    public final static int BOTTOM = 1;
    public final static int TOP = 2;
    /**
     * A value other than BOTTOM or TOP leaves rootLayout's layout and gravity as onCreate set
     * them; padding is still applied.
     */
    private int bottomTop;

    protected int paddingLeft, paddingTop, paddingRight, paddingBottom;

    public BottomTopBaseCustomDialog(Context context, int bottomORTop) {
        super(context);
        this.bottomTop = bottomORTop;
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        dismissAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);

    }

    /**
     * The padding is stored until onStart; the method returns the subclass type for chaining.
     */
    public T setPadding(int l, int t, int r, int b) {

        this.paddingLeft = l;
        this.paddingTop = t;
        this.paddingRight = r;
        this.paddingBottom = b;
        return (T) this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (bottomTop == BOTTOM) {
            rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            rootLayout.setGravity(Gravity.BOTTOM);
            getWindow().setGravity(Gravity.BOTTOM);
        } else if (bottomTop == TOP) {
            rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            rootLayout.setGravity(Gravity.TOP);
            getWindow().setGravity(Gravity.TOP);
        }
        // Applied on every onStart, so padding set after the dialog is built takes effect the next
        // time it starts.
        rootLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
