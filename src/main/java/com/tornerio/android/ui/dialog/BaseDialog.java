/*
 * Base dialog that shows and dismisses only while its context is a BaseActivity that is not
 * finishing. onCreate removes the title, clears the background, dims behind and sets width to 0.8
 * of the shorter screen side. show(false) centers the window and applies that width after showing.
 */
package com.tornerio.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.tornerio.android.common.utils.ContextUtil;
import com.tornerio.android.ui.activity.BaseActivity;

public class BaseDialog extends Dialog {
    protected Context context;
    public int width;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void dismiss() {
        // Otherwise dismiss does nothing, including for contexts that are not a BaseActivity.
        if (context instanceof BaseActivity && !((BaseActivity) context).isFinishing() && isShowing()) {
            super.dismiss();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and before any content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        super.onCreate(savedInstanceState);

        int screenWidth = ContextUtil.screenWidth(context);
        int screenHeight = ContextUtil.screenHeight(context);
        // Uses the shorter side, so a 1080 by 1920 screen gives 864 whether it is held upright or
        // on its side.
        if (screenWidth > screenHeight) screenWidth = screenHeight;
        width = (int) (screenWidth * 0.8);
    }

    @Override
    public void show() {
        // Defaults change to true, which leaves the window width as it is.
        show(true);
    }

    public void show(boolean change) {
        // Skips showing when the context is not a BaseActivity, when the activity is finishing, or
        // when the dialog is already visible.
        if (!(context instanceof BaseActivity) || ((BaseActivity) context).isFinishing() || isShowing()) return;
        // Dialog.show runs onCreate on the first show, so width is computed before the block below
        // reads it.
        super.show();

        if (!change) {
            Window window = getWindow();
            if (null != window) {
                WindowManager.LayoutParams lp = window.getAttributes();
                window.setGravity(Gravity.CENTER);
                lp.width = width;
                window.setAttributes(lp);
            }
        }
    }
}
