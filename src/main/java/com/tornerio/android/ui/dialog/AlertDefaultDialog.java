/*
 * Builds a confirm and cancel alert on top of BaseCustomDialog. The constructors collect the
 * title, content, button labels and optional AlertClickListener callbacks. getView inflates the
 * layout and finds the four text views. onAttach, which the base class runs when the window
 * attaches, fills those views and wires the clicks. An empty cancel label hides the cancel button,
 * and most constructors narrow the dialog to 0.8 of the screen width.
 */
package com.tornerio.android.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornerio.android.R;
import com.tornerio.android.ui.callback.AlertClickListener;

public class AlertDefaultDialog extends BaseCustomDialog<AlertDefaultDialog> {
    private String title;
    private String content;
    private AlertClickListener confirmListener;
    private AlertClickListener cancelListener;
    protected TextView titleTextView, contentTextView, confirmBtn, cancelBtn;
    private String confirm = "确定";
    private String cancel = "取消";

    // 点击后关闭dialog
    boolean clickDismiss = true;

    /**
     * Leaves content null, so onAttach sets no text or click handlers and the layout's own values
     * stay.
     */
    public AlertDefaultDialog(Context context) {
        super(context);
    }

    /**
     * The cancel button is hidden by blanking its label, which onAttach checks.
     */
    public AlertDefaultDialog(Context context, String title, String content, boolean showCancelBtn) {
        super(context, true);
        this.content = content;
        this.title = title;
        if (!showCancelBtn) {
            cancel = "";
        }
        dialogWidthScale = 0.8f;
    }

    public AlertDefaultDialog(Context context, String title, String content, String confirm, String cancel) {
        super(context, true);
        this.content = content;
        this.title = title;
        this.confirm = confirm;
        // A null cancel label becomes empty, so onAttach's equals check never meets null and the
        // button is hidden.
        if (cancel == null){
            this.cancel = "";
        }
        else {
            this.cancel = cancel;
        }
        dialogWidthScale = 0.8f;
    }

    public AlertDefaultDialog(Context context, String title, String content, String confirm) {
        this(context, title, content, confirm, null);
    }


    /**
     * Each listener's btnStr becomes its button's label before the listeners are stored.
     */
    public AlertDefaultDialog(Context context, String title, String content, @NonNull AlertClickListener confirmListener, @NonNull AlertClickListener cancelListener) {
        this(context, title, content, confirmListener.btnStr, cancelListener.btnStr);
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    public AlertDefaultDialog(Context context, String title, String content, @NonNull AlertClickListener confirmListener, String cancel) {
        this(context, title, content, confirmListener.btnStr, cancel);
        this.confirmListener = confirmListener;
    }

    public AlertDefaultDialog(Context context, String title, String content, @NonNull AlertClickListener confirmListener) {
        this(context, title, content, confirmListener.btnStr, null);
        this.confirmListener = confirmListener;
    }

    public AlertDefaultDialog(Context context, String title, String content, @NonNull AlertClickListener confirmListener, @NonNull AlertClickListener cancelListener, boolean clickDismiss) {
        this(context, title, content, confirmListener.btnStr, cancelListener.btnStr);
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.clickDismiss = clickDismiss;
    }

    @Override
    public View getView(ViewGroup viewGroup) {
        View inflate = LayoutInflater.from(context).inflate(R.layout._ytf_dialog_alert_default, viewGroup, false);
        // This goes into the base class field, which onCreate reapplies after getView returns, so
        // touches outside never close this dialog.
        setCanceledOnTouchOutside(false);
        titleTextView = (TextView) inflate.findViewById(R.id._ytf_tv_dialog_alert_default_title);
        contentTextView = (TextView) inflate.findViewById(R.id._ytf_tv_dialog_alert_default_content);
        confirmBtn = (TextView) inflate.findViewById(R.id._ytf_tv_dialog_alert_default_confirm);
        cancelBtn = (TextView) inflate.findViewById(R.id._ytf_tv_dialog_alert_default_cancel);
        return inflate;
    }

    @Override
    public void onAttach() {
        // With no content nothing is bound, including the click handlers.
        if (content != null) {
            contentTextView.setText(content);
            titleTextView.setText(title);
            confirmBtn.setText(confirm);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss runs before the callback; with clickDismiss false the dialog stays
                    // open after either button is clicked.
                    if (clickDismiss) dismiss();
                    if (confirmListener != null) confirmListener.onClick();
                }
            });
            // cancel is never null here because every constructor sets a value that is not null;
            // an empty label hides the button and attaches no cancel handler.
            if (cancel.equals("")) {
                cancelBtn.setVisibility(View.GONE);
            } else {
                cancelBtn.setText(cancel);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickDismiss) dismiss();
                        if (cancelListener != null) cancelListener.onClick();
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the dialog at once, skipping the base class check that ignores back while an
        // animation flag is set.
        dismiss();
    }
}
