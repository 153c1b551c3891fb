/*
 * Draws a circular progress indicator and animates its arc toward a target value. setProgress only
 * records the target and a timestamp. Each onDraw advances progress by the elapsed time, reports
 * it to the callback, draws the rim and then the arc, and invalidates itself until progress equals
 * the target. The setters change colours and stroke widths, but the default radius is fixed at
 * construction.
 */
package com.tornerio.android.ui.Loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

/**
 * 圆形进度条：底圈（rim）上画一段从12点方向顺时针的进度弧（bar）。
 * setProgress设置目标进度（0~1），进度以匀速向目标移动，每一步通过{@link ProgressCallback}回调，
 * 到达目标时回调的值恰好等于目标值。
 */
public class ProgressWheel extends View {

    /**
     * 每秒变化的进度，1为一整圈
     */
    private static final float SPEED = 0.8f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();

    private int barColor = Color.BLACK;
    private int rimColor = Color.TRANSPARENT;
    private int barWidth;
    private int rimWidth;
    /**
     * true时圆填满View，false时半径为默认的28dp（不超过View）
     */
    private boolean fillRadius;
    private final int circleRadius;

    private float progress;
    private float targetProgress;
    private long lastTimeAnimated;
    private ProgressCallback callback;

    public ProgressWheel(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // 4dp rounded to whole pixels, so at density 2.0 both strokes are 8px.
        barWidth = rimWidth = (int) (4 * density + 0.5f);
        // 28dp, so 56px at density 2.0.
        circleRadius = (int) (28 * density + 0.5f);
        barPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        invalidate();
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
        invalidate();
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        invalidate();
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
        invalidate();
    }

    public void setFillRadius(boolean fillRadius) {
        this.fillRadius = fillRadius;
        invalidate();
    }

    /**
     * 设置目标进度（0~1），进度从当前值匀速移向它
     */
    public void setProgress(float progress) {
        targetProgress = progress;
        // Resets the clock so the first step is measured from this call, not from the end of the
        // last animation.
        lastTimeAnimated = SystemClock.uptimeMillis();
        invalidate();
    }

    /**
     * 设置回调；当前没有在变化时，立即以当前进度回调一次
     */
    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
        // Exact float comparison works here because onDraw clamps progress to exactly the target.
        if (callback != null && progress == targetProgress) {
            callback.onProgressUpdate(progress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Subtracting the thicker stroke keeps it inside the content area: a 100px square with 8px
        // strokes gives (100 - 8) / 2 = 46.
        float maxRadius = (Math.min(contentWidth, contentHeight) - Math.max(barWidth, rimWidth)) / 2f;
        float radius = fillRadius ? maxRadius : Math.min(circleRadius, maxRadius);
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        circleBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        rimPaint.setColor(rimColor);
        rimPaint.setStrokeWidth(rimWidth);
        canvas.drawArc(circleBounds, 0, 360, false, rimPaint);

        if (progress != targetProgress) {
            long now = SystemClock.uptimeMillis();
            // 间隔有上限：View隐藏期间不绘制，再次显示时不跳变
            float step = Math.min(now - lastTimeAnimated, 50) / 1000f * SPEED;
            lastTimeAnimated = now;
            // Clamping makes the last step land exactly on the target, which ends the redraw loop
            // below.
            progress = progress < targetProgress
                    ? Math.min(progress + step, targetProgress)
                    : Math.max(progress - step, targetProgress);
            if (callback != null) {
                callback.onProgressUpdate(progress);
            }
        }

        barPaint.setColor(barColor);
        barPaint.setStrokeWidth(barWidth);
        // -90 degrees is 12 o'clock, so progress 0.25 sweeps 90 degrees clockwise to 3 o'clock.
        canvas.drawArc(circleBounds, -90, progress * 360, false, barPaint);

        if (progress != targetProgress) {
            // Requests the next frame; the loop stops once progress reaches the target.
            invalidate();
        }
    }

    public interface ProgressCallback {
        /**
         * @param progress 当前进度，0~1
         */
        void onProgressUpdate(float progress);
    }
}
