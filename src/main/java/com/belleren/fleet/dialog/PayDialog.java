/*
 * Shows a PasswordView as the content of a bottom dialog and forwards finished password input to
 * an OnPasswordInputFinish listener. The listener is stored by the constructor or by
 * setOnFinishInput and handed to the password view in onAttach, so it must be set before the
 * dialog attaches. The password view's cancel action dismisses the dialog.
 */
package com.belleren.fleet.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belleren.fleet.widget.passwordview.OnPasswordInputFinish;
import com.belleren.fleet.widget.passwordview.PasswordView;
import com.tornerio.android.ui.dialog.BottomTopBaseCustomDialog;

public class PayDialog extends BottomTopBaseCustomDialog<PayDialog> {

    private View moments;
    private View wechat;
    PasswordView pwdView;
    private OnPasswordInputFinish onClickListener;

    public PayDialog(Context context) {
        super(context, BOTTOM);
        // The password view is built once here, and getView returns it as the dialog content.
        pwdView = new PasswordView(context);
    }

    public PayDialog(Context context, OnPasswordInputFinish onClickListener) {
        super(context, BOTTOM);
        pwdView = new PasswordView(context);
        setOnFinishInput(onClickListener);
    }

    @Override
    public View getView(ViewGroup container) {
        return pwdView;
    }


    @Override
    public void onAttach() {
        pwdView.setOnFinishInput(onClickListener);
        pwdView.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Only stores the listener; a call made after onAttach has run does not reach the password
     * view.
     */
    public void setOnFinishInput(OnPasswordInputFinish onClickListener) {
        this.onClickListener = onClickListener;
    }
}
