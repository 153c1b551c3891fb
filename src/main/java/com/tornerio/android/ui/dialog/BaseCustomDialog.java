/*
 * Base for custom dialogs that wrap a subclass view in a centered, transparent LinearLayout, then
 * size and animate it. The constructor removes the title and background and dims what lies behind.
 * onCreate measures the screen, calls getView and sets the content. onAttachedToWindow then calls
 * onAttach, sizes dialogLayout from dialogWidthScale and dialogHeight, and starts the show
 * animation. dismiss runs the dismiss animation and closes the window when it ends. While either
 * animation runs, animationStart and animationEnd make touches and back presses be swallowed. The
 * setters return T so that subclasses can chain them.
 */
package com.tornerio.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.tornerio.android.common.utils.StatusBarUtils;

public abstract class BaseCustomDialog<T extends BaseCustomDialog<T>> extends Dialog {

    //activity上下文
    protected Context context;
    //显示内容
    protected LinearLayout rootLayout;
    //dialog的layout
    protected LinearLayout dialogLayout;
    //手机屏幕相关信息
    protected DisplayMetrics displayMetrics;
    //点击手机屏幕时是否取消dialog
    protected boolean canceledOnTouchOutside = true;
    //是否要自定义宽度
    private boolean autoSize = true;
    //屏幕高度减去状态栏高度
    protected float height;

    //在show和dismiss的时候保证动画结束之前不受理屏幕的点击
    protected boolean animationStart;
    /**
     * True for the length of the show animation; animationStart covers the dismiss animation.
     */
    protected boolean animationEnd;

    //默认view的宽度
    protected float dialogWidthScale = 1;
    //默认view的高度
    protected float dialogHeight;
    //开启和关闭dialog的动画
    protected Animation showAnimation;
    /**
     * Both animations stay null unless a subclass sets them; with a null dismissAnimation the
     * dialog closes at once.
     */
    protected Animation dismissAnimation;
    //动画的时长
    protected long animationDuration = 300;

    public BaseCustomDialog(Context context) {
        super(context);
        // config runs before any content exists, which requestWindowFeature needs.
        config();
        this.context = context;

    }

    public BaseCustomDialog(Context context, boolean autoSize) {
        this(context);
        // Set after the base constructor; it is read later by onCreate and by show(gravity, x, y).
        this.autoSize = autoSize;
    }

    /**
     * 对dialog进行基本的设置
     */
    private void config() {
        // This must come before setContentView in onCreate, or the platform rejects the feature
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * 设置dialog的宽度
     */
    public T setWidth(float scale) {
        this.dialogWidthScale = scale;
        // Unchecked cast to the subclass type so calls can chain, for example
        // setWidth(0.8f).setHeight(0.5f).
        return (T) this;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Kept in a field because onCreate reapplies it after getView, which lets subclasses call
        // this before the content exists.
        canceledOnTouchOutside = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    /**
     * 设置dialog的显示位置
     */
    public void show(int x, int y) {
        // The offsets count from the top-left corner.
        show(Gravity.LEFT | Gravity.TOP, x, y);
    }

    /**
     * 设置dialog的显示位置
     */
    public void show(int gravity, int x, int y) {
        // Gravity and offsets are applied only when autoSize is true; otherwise they are ignored.
        if (autoSize) {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(gravity);
            lp.x = x;
            lp.y = y;
        }
        show();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * 设置开启和关闭dialog的时间
     */
    public void setDuration(long duration) {
        this.animationDuration = duration;
    }

    /**
     * 设置dialog的高度
     */
    public T setHeight(float scale) {
        // Stored as a fraction of the usable height: 0 wraps the content, 1 fills the parent and
        // other values scale; see onAttachedToWindow.
        this.dialogHeight = scale;
        return (T) this;
    }

    /**
     * 设置一个匹配的系统动画
     */
    public void showWithAnimations(int setAnimationRes) {
        // The window animation resource is set before show so that it applies to this showing.
        getWindow().setWindowAnimations(setAnimationRes);
        show();
    }

    /**
     * 开启动画
     */
    protected void showAnimation() {
        if (showAnimation != null) {
            showAnimation.setDuration(animationDuration);
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Stays true for the whole show animation, which blocks touches and back
                    // presses.
                    animationEnd = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationEnd = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            dialogLayout.startAnimation(showAnimation);
        }
    }

    /**
     * 关闭动画
     */
    protected void dismissAnimation() {
        // Without a dismiss animation the window closes at once.
        if (dismissAnimation != null) {
            dismissAnimation.setDuration(animationDuration);
            dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animationStart = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationStart = false;
                    // This calls Dialog.dismiss directly, because this.dismiss would start the
                    // animation again.
                    BaseCustomDialog.super.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            dialogLayout.startAnimation(dismissAnimation);
        } else {
            super.dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Every dismiss goes through the animation path, which ends in Dialog.dismiss.
        dismissAnimation();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns true, consuming the event, while either animation flag is set; otherwise the
        // event is dispatched as normal.
        return animationStart || animationEnd || super.dispatchTouchEvent(ev);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        displayMetrics = context.getResources().getDisplayMetrics();
        // Usable height: for example, 1920 pixels minus a 72-pixel status bar leaves 1848, the
        // base for dialogHeight fractions.
        height = displayMetrics.heightPixels - StatusBarUtils.height(context);
        rootLayout = new LinearLayout(context);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        // 默认居中
        rootLayout.setGravity(Gravity.CENTER);

        dialogLayout = new LinearLayout(context);
        dialogLayout.setOrientation(LinearLayout.HORIZONTAL);
        dialogLayout.setBackgroundColor(Color.TRANSPARENT);
        // getView is called once here, with dialogLayout as the parent for inflating.
        dialogLayout.addView(getView(dialogLayout));

        // dialogLayout fills the root's width for now; its real size is set later in
        // onAttachedToWindow.
        rootLayout.addView(dialogLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (autoSize) {
            // autoSize wraps the content; otherwise the root spans the full screen width and the
            // usable height.
            setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            setContentView(rootLayout, new ViewGroup.LayoutParams(displayMetrics.widthPixels,
                    (int) height));
        }

        // Reapplies any value set during getView, such as the false set by AlertDefaultDialog.
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /**
     * 获取自己设定的布局
     */
    public abstract View getView(ViewGroup dialogLayout);

    @Override
    public void onBackPressed() {
        // Back is ignored while either animation runs.
        if (animationStart || animationEnd) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 用于覆写、实现相关操作
     */
    public abstract void onAttach();

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subclass binding runs before the sizing and the show animation.
        onAttach();
        int width;
        // This local shadows the height field, which the code below reads as this.height.
        int height;
        // A scale of 0 wraps the content; otherwise, for example, a screen 1080 pixels wide at 0.8
        // gives 864.
        if (dialogWidthScale == 0) {
            width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            width = (int) (displayMetrics.widthPixels * dialogWidthScale);

        }

        if (dialogHeight == 0) {
            height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            // 1 matches the parent; other fractions scale the usable height, for example 1848 at
            // 0.5 gives 924.
            if (dialogHeight == 1f) {
                height = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                height = (int) (this.height * dialogHeight);
            }
        }
        dialogLayout.setGravity(Gravity.CENTER);
        dialogLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        showAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
