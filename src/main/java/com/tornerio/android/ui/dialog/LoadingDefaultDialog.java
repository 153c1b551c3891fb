/*
 * Shows a loading dialog with a title and a content line. getView inflates the layout and keeps
 * the two TextViews. onAttach copies the texts given to the three-argument constructor into those
 * views, and show(title, content) overwrites them before showing. Neither the back button nor a
 * touch outside dismisses it.
 */
package com.tornerio.android.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornerio.android.R;

/**
 * 默认加载框 基于BaseCustomDialog 的自定义Dialog
 * 此DIalog 是 带有 标题 信息 的加载框
 */
public class LoadingDefaultDialog extends BaseCustomDialog<LoadingDefaultDialog> {

    private TextView titleTextView;
    private TextView contentTextView;
    private String content;
    private String title;

    public LoadingDefaultDialog(Context context) {
        super(context);
    }

    public LoadingDefaultDialog(Context context, String title, String content) {
        super(context, true);
        this.content = content;
        this.title = title;
        // Only the three-argument constructor sets an 80% width; the one-argument constructor
        // keeps the base class's default scale.
        this.dialogWidthScale = 0.8f;
    }

    /**
     * 普通方式显示 提示框
     */
    public void show(String title,String content){
        // Writes to the TextViews that getView stores, so those fields must already be set when
        // this is called.
        contentTextView.setText(content);
        titleTextView.setText(title);
        show();
    }

    @Override
    public View getView(ViewGroup root) {
        View view  = LayoutInflater.from(context).inflate(R.layout._ytf_dialog_loading_default, root, false);
        // Keeps the dialog open when the user taps outside it.
        setCanceledOnTouchOutside(false);
        titleTextView = (TextView)view.findViewById(R.id._ytf_tv_dialog_loading_default_title);
        contentTextView = (TextView)view.findViewById(R.id._ytf_tv_dialog_loading_default_content);
        return view;
    }

    @Override
    public void onAttach() {
        // Only content is checked for null, but the title is written under the same check.
        if(content!=null){
            contentTextView.setText(content);
            titleTextView.setText(title);
        }

    }

    /**
     * Leaving this empty stops the back button from cancelling the dialog.
     */
    @Override
    public void onBackPressed() {

    }
}
