/*
 * Maps the hours 0 to 24 linearly onto the width between the two inset ends, and draws a grey
 * track, an orange range segment and one circle per thumb. A touch-down picks a thumb, and move
 * and release drag it through moveThumb, which holds it against the other thumb and calls the
 * listener only when a value really changes. setValue sets both ends as given and redraws, without
 * calling the listener.
 */
package com.belleren.fleet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar over the hours 0..24 with two thumbs for the start and end of a range. Dragging
 * a thumb moves it (never past the other one) and reports the new range to the listener.
 */
public class RangeSeekBar extends View {

    private static final float MIN = 0f, MAX = 24f;

    private float minValue = MIN, maxValue = MAX;
    private final float thumbRadius;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The thumb being dragged: 0 none, 1 the start, 2 the end.
     */
    private int dragging;
    private OnRangeChangedListener onRangeChangedListener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackPaint.setColor(0xFFDDDDDD);
        trackPaint.setStrokeWidth(2 * density);
        rangePaint.setColor(0xFFFF9600);
        rangePaint.setStrokeWidth(2 * density);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener onRangeChangedListener) {
        this.onRangeChangedListener = onRangeChangedListener;
    }

    public void setValue(float min, float max) {
        minValue = min;
        maxValue = max;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is one thumb diameter plus vertical padding so the circles fit; width follows the
        // parent's spec.
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * The ends are inset by the thumb radius so a thumb at 0 or 24 is drawn fully inside the
     * padding.
     */
    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    /**
     * Example: with left 20 and right 420, the value 6 maps to 20 + 400 * 6 / 24 = 120.
     */
    private float toX(float value) {
        return left() + (right() - left()) * (value - MIN) / (MAX - MIN);
    }

    /**
     * Inverse of toX: with the bounds above, x 120 gives 6; a finger past either end is clamped to
     * 0 or 24.
     */
    private float toValue(float x) {
        float value = MIN + (x - left()) / (right() - left()) * (MAX - MIN);
        return Math.max(MIN, Math.min(MAX, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(left(), y, right(), y, trackPaint);
        canvas.drawLine(toX(minValue), y, toX(maxValue), y, rangePaint);
        canvas.drawCircle(toX(minValue), y, thumbRadius, rangePaint);
        canvas.drawCircle(toX(maxValue), y, thumbRadius, rangePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = toValue(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; when both sit on the same spot, the side of the touch
                // decides.
                float toMin = Math.abs(value - minValue), toMax = Math.abs(value - maxValue);
                // Example: with both thumbs at 8, a touch at 5 takes the start thumb and a touch
                // at 10 the end thumb.
                dragging = toMin < toMax || (toMin == toMax && value < minValue) ? 1 : 2;
                // Keeps a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The chosen thumb jumps to the touch point at once, not only on the first move.
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
                moveThumb(value);
                // Release applies the last position before ending the drag; cancel only ends it,
                // keeping the value already reached.
                dragging = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(float value) {
        if (dragging == 1) {
            // The start thumb is capped at the end thumb, and an unchanged value returns early so
            // the listener never gets the same range twice in a row.
            value = Math.min(value, maxValue);
            if (value == minValue) return;
            minValue = value;
        } else if (dragging == 2) {
            // Likewise the end thumb cannot go below the start thumb.
            value = Math.max(value, minValue);
            if (value == maxValue) return;
            maxValue = value;
        } else {
            return;
        }
        invalidate();
        if (onRangeChangedListener != null) {
            // The values passed are continuous floats, for example 7.35, not rounded to whole
            // hours.
            onRangeChangedListener.onRangeChanged(this, minValue, maxValue);
        }
    }

    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float min, float max);
    }
}
