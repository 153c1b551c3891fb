/*
 * A radio button that draws an extra drawable over the standard rendering, plus an optional filled
 * dot marking a message. The drawable and its width scale come from styled attributes or from
 * setCustomDrawable. drawableStateChanged copies the button's state to the drawable. onDraw sizes
 * the drawable to full height and a width of height times scale, centred horizontally. hasMsg
 * toggles the dot and triggers a redraw.
 */
package com.tornerio.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.tornerio.android.R;

public class CustomRadioButton extends AppCompatRadioButton {

    /**
     * Dot centre x as a fraction of the view width; a 100 px wide view puts it at 65.
     */
    public static final float MSG_DOT_X_RATIO = 0.65f;
    public static final float MSG_DOT_OFFSET_RATIO = 0.65f;

    /**
     * Converted to pixels as density times this plus 0.5 and kept as a float, so density 2 gives a
     * radius of 5.5 px.
     */
    public static final float MSG_DOT_RADIUS_DP = 2.5f;

    private Context mContext;

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 是否有消息
     */
    private boolean hasMsg = false;

    /**
     * The custom drawable which we draw.
     */
    private Drawable mCustomDrawable;
    /**
     * Drawable width relative to view height; the default 1 gives a square area.
     */
    private float mRadioScale = 1;

    public CustomRadioButton(Context context) {
        this(context, null);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.mContext = context;

        // Load attributes
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.MainRadioButton, 0, 0);

        // finally recycles the TypedArray even if reading an attribute throws.
        try {
            mCustomDrawable = a.getDrawable(R.styleable.MainRadioButton_customButton);
            // Falls back to 1.0 when the attribute is absent.
            mRadioScale = a.getFloat(R.styleable.MainRadioButton_radioScale, 1.0f);

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xfff43530);

            paint.setStyle(Paint.Style.FILL);


        } finally {
            a.recycle();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        final Drawable d = mCustomDrawable;
        // Only a stateful drawable receives the state, and the view redraws only when setState
        // reports a change.
        if (d != null && d.isStateful()) {
            if (d.setState(getDrawableState())) {
                invalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCustomDrawable != null) {
            final Drawable d = mCustomDrawable;
            int bottom = getHeight();
            // Width 100, height 40 and scale 1.5 give (100 - 60) / 2 = 20, so the bounds span x 20
            // to 80. A scaled width larger than the view makes srcLeft negative and the bounds
            // extend past both edges.
            int srcLeft = (int) ((getWidth() - (int) (getHeight() * mRadioScale)) / 2.0);
            d.setBounds(srcLeft, 0, getWidth() - srcLeft, bottom);
            if (d != null) {
                // Translate canvas then translate back
                final int scrollX = getScrollX();
                final int scrollY = getScrollY();
                // The canvas is shifted by the scroll offset so the drawable stays in the visible
                // area. It is shifted back afterwards so the dot is drawn in the original
                // coordinates.
                if (scrollX == 0 && scrollY == 0) {
                    d.draw(canvas);
                } else {
                    canvas.translate(scrollX, scrollY);
                    d.draw(canvas);
                    canvas.translate(-scrollX, -scrollY);
                }
            }
        }

        if(hasMsg) {
            int left = (int)(getWidth() * MSG_DOT_X_RATIO);
            int top = getHeight();
            // dp -> px
            int offset = (int) (mContext.getResources().getDisplayMetrics().density * 20.0f + 0.5f);
            canvas.drawCircle(left,
                    top - offset,
                    mContext.getResources().getDisplayMetrics().density * MSG_DOT_RADIUS_DP + 0.5f,
                    paint);
        }
    }

    /**
     * Redraws at once so the dot appears or disappears immediately.
     */
    public void hasMsg(boolean has) {
        this.hasMsg = has;
        invalidate();
    }

    /**
     * The new drawable receives the button's state only at the next drawableStateChanged call.
     */
    public void setCustomDrawable(final Drawable d, final float radioScale) {
        mRadioScale = radioScale;
        mCustomDrawable = d;
        invalidate();
    }
}
