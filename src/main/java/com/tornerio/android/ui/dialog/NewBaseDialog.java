/*
 * Builds a dialog whose parts are set by a SparseArray of integer keys: title, content, confirm
 * and cancel buttons, the title divider, a click listener and a custom content view. DialogBuilder
 * fills the array and passes it to the constructor. onCreate sets the layout and then initView
 * applies each entry in turn. Clicking either button dismisses the dialog and then calls the
 * listener, passing the button's view id.
 */
package com.tornerio.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tornerio.android.R;

/**
 * 自定义Dialog 通过SparseArray 配置标题、内容、按钮、监听和自定义View
 */
public class NewBaseDialog extends Dialog implements View.OnClickListener {


    /**
     * Keys of the SparseArray.
     */
    public final static int TITLE = 0;
    public final static int CONTENT = 1;
    public final static int CONFIRM = 2;
    public final static int CANCEL = 3;
    public final static int LISTENER = 4;
    public final static int VIEW = 5;
    /**
     * For this key the stored value is never read; the key's presence alone hides the title
     * divider.
     */
    public final static int DEVIDE_LINE = 6;

    private Context context;
    /**
     * Holds mixed value types: Strings for the text keys, a listener under LISTENER and a View
     * under VIEW.
     */
    private SparseArray sparseArray;
    protected DialogInterface.OnClickListener clickListener;


    public NewBaseDialog(Context context) {
        super(context, R.style._ytf_dialog_new_base_theme);
        this.context = context;
    }

    public NewBaseDialog(Context context, SparseArray array) {
        super(context, R.style._ytf_dialog_new_base_theme);
        this.context = context;
        this.sparseArray = array;
    }


    /**
     * Looks up views in the inflated layout, so it only works after setContentView; onCreate calls
     * it in that order.
     */
    private void initView() {
        if (sparseArray == null || sparseArray.size() == 0) {
            return;
        }
        // Walks only the keys that were stored. Views for absent keys keep their layout defaults.
        // For example, a builder that calls only setTitle and setConfirm makes just the title and
        // the OK button visible with text.
        for (int i = 0; i < sparseArray.size(); i++) {
            int key = sparseArray.keyAt(i);
            TextView view = null;
            Object value = sparseArray.get(key);
            switch (key) {
                case TITLE:
                    view = (TextView) findViewById(R.id._ytf_tv_dialog_new_base_title);
                    break;

                case CONTENT:
                    view = (TextView) findViewById(R.id._ytf_tv_dialog_new_base_content_txt);
                    break;

                case CONFIRM:
                    view = (TextView) findViewById(R.id._ytf_tv_dialog_new_base_ok);
                    view.setOnClickListener(this);
                    break;

                case CANCEL:
                    view = (TextView) findViewById(R.id._ytf_tv_dialog_new_base_cancel);
                    view.setOnClickListener(this);
                    break;


                // view stays null here, so the shared visibility and text step below skips this
                // key.
                case DEVIDE_LINE:
                    findViewById(R.id._ytf_v_dialog_new_base_title_divide_line).setVisibility(View.GONE);
                    break;

                case LISTENER:
                    // A value of any other type is ignored, and clickListener stays as it was.
                    if (value instanceof DialogInterface.OnClickListener) {
                        clickListener = (DialogInterface.OnClickListener) value;
                    }
                    break;

                case VIEW:
                    if (value instanceof View) {
                        FrameLayout contentRoot = (FrameLayout) findViewById(R.id._ytf_dialog_new_base_content_root);
                        // Clears the content root first, so the given view replaces the default
                        // content instead of being added next to it.
                        contentRoot.removeAllViews();
                        contentRoot.addView((View) value);
                    }
                    break;
            }
            // Shared by TITLE, CONTENT, CONFIRM and CANCEL. Each view is made visible, and its
            // text is set only when the value is a String.
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                if (value instanceof String) {
                    view.setText((String) value);
                }
            }
        }


    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id._ytf_tv_dialog_new_base_ok) {//注意这里使用了if而不是switch
            // The dialog is dismissed before the listener runs. The which argument is the view id,
            // not a DialogInterface button constant.
            dismiss();
            if (clickListener != null)
                clickListener.onClick(this, R.id._ytf_tv_dialog_new_base_ok);
        } else if (id == R.id._ytf_tv_dialog_new_base_cancel) {
            dismiss();
            if (clickListener != null)
                clickListener.onClick(this, R.id._ytf_tv_dialog_new_base_cancel);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which finds its views inside it.
        setContentView(R.layout._ytf_dialog_new_base);
        initView();
    }

    /**
     * Dialog.Builder方式 通过SparseArray 配置
     */
    public static class DialogBuilder {

        private Context context;
        private SparseArray arrays;

        public DialogBuilder(Context context) {
            this.context = context;
            // Each setter calls put, so calling the same setter twice keeps only the last value.
            arrays = new SparseArray();
        }

        public DialogBuilder setTitle(String title) {
            // A null or empty title is replaced by default text; setCancel, setConfirm and
            // setContent do the same with their own defaults.
            if (TextUtils.isEmpty(title)) {
                title = "标题";
            }
            arrays.put(TITLE, title);
            return this;
        }

        public DialogBuilder setView(View view) {
            arrays.put(VIEW, view);
            return this;
        }

        public DialogBuilder setClickListener(DialogInterface.OnClickListener listener) {
            arrays.put(LISTENER, listener);
            return this;
        }

        public DialogBuilder setDivideLine() {
            // Only the key matters; initView does not read the stored value.
            arrays.put(DEVIDE_LINE, "");
            return this;
        }


        public DialogBuilder setCancel(String cancel) {
            if (TextUtils.isEmpty(cancel)) {
                cancel = "取消";
            }
            arrays.put(CANCEL, cancel);
            return this;
        }

        public DialogBuilder setConfirm(String confirm) {
            if (TextUtils.isEmpty(confirm)) {
                confirm = "确定";
            }
            arrays.put(CONFIRM, confirm);
            return this;
        }

        public DialogBuilder setContent(String content) {
            if (TextUtils.isEmpty(content)) {
                content = "内容很丰富哦";
            }
            arrays.put(CONTENT, content);
            return this;
        }


        public NewBaseDialog build() {
            // Hands over this same array without copying it, and does not show the dialog. Values
            // are applied in onCreate, which runs when show is called for the first time.
            return new NewBaseDialog(context, arrays);
        }
    }

}
