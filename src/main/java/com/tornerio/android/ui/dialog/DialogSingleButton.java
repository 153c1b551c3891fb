/*
 * Dialog built from a fixed layout with a tip text view, into whose container a subclass adds its
 * own view. onCreate sets the layout and finds the tip and the container. It then inserts the view
 * from getDialogContentView over the container's background and writes getTip into the tip. Tip
 * clicks go to this dialog's own ClickListener.onClick, with getClickParam as the argument.
 * Subclasses supply the three abstract methods and onClick.
 */
package com.tornerio.android.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornerio.android.R;
import com.tornerio.android.ui.callback.ClickListener;

public abstract class DialogSingleButton extends BaseDialog implements ClickListener {

    /**
     * 当前dialog的背景布局
     */
    private final int dialogBackgroundResourceId = R.drawable._ytf_bg_dialog_white_circle_rect;

    /**
     * 文字控件id
     */
    private final int tipResourceId = R.id._ytf_tv_dialog_single_button;

    /**
     * 容器id
     */
    private final int dialogLayoutResourceId = R.id._ytf_ll_dialog_single_button_parent;

    /**
     * 当前dialog的基本布局
     */
    private final int contextViewResourceId = R.layout._ytf_dialog_single_button_bottom;

    /**
     * 最底部的文字
     */
    private TextView tip;

    /**
     * 主要布局，用于添加内容
     */
    private LinearLayout dialogLayout;

    public DialogSingleButton(Context context) {
        super(context);
    }

    /**
     * 初始化布局
     */
    private void initDialogLayout() {
        View contentView = getDialogContentView(dialogLayout);
        dialogLayout.setBackgroundResource(dialogBackgroundResourceId);
        // Index 0 puts the subclass view ahead of any children the container already holds.
        dialogLayout.addView(contentView, 0);
    }


    private void initView() {
        tip = (TextView) findViewById(tipResourceId);
        dialogLayout = (LinearLayout) findViewById(dialogLayoutResourceId);
    }

    private void _setTip() {
        // Skips the text when the layout has no tip view.
        if (tip != null) {
            tip.setText(getTip());
        }
    }

    /**
     * Package-level way to refresh the tip text from getTip after creation.
     */
    void setTip() {
        _setTip();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate requests no title, which must happen before setContentView.
        super.onCreate(savedInstanceState);
        setContentView(contextViewResourceId);
        // The views must be found before initDialogLayout adds to the container.
        initView();
        initDialogLayout();
        _setTip();

        //底部文字按钮的点击监听
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getClickParam is read at each click, not when the dialog is created.
                DialogSingleButton.this.onClick(getClickParam());
            }
        });
    }

    /**
     * 获取点击参数
     */
    protected abstract Object getClickParam();

    /**
     * 获取底部文字描述
     */
    protected abstract String getTip();

    /**
     * @param parent 父布局，提供为了解析时候使用
     */
    protected abstract View getDialogContentView(ViewGroup parent);
}
