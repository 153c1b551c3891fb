/*
 * Shows a fixed alert in the dialog_photo layout telling the user the password was changed and
 * they must log in again. getView binds the inherited title, content and button fields to views in
 * that layout and turns off closing on outside touches.
 */
package com.belleren.fleet.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belleren.fleet.R;
import com.tornerio.android.ui.callback.AlertClickListener;
import com.tornerio.android.ui.dialog.AlertDefaultDialog;

public class FDialog extends AlertDefaultDialog{

    public FDialog(Context context, @NonNull AlertClickListener confirmListener) {
        super(context, "密码修改成功，请重新登录", "dd", confirmListener);
    }

    @Override
    public View getView(ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_photo, viewGroup, false);
        setCanceledOnTouchOutside(false);
        titleTextView = (TextView) view.findViewById(R.id._ytf_tv_dialog_alert_default_title);
        contentTextView = (TextView) view.findViewById(R.id._ytf_tv_dialog_alert_default_content);
        confirmBtn = (TextView) view.findViewById(R.id._ytf_tv_dialog_alert_default_confirm);
        cancelBtn = (TextView) view.findViewById(R.id._ytf_tv_dialog_alert_default_cancel);
        return view;
    }


    /**
     * The empty body replaces the inherited back handling, so the back key does nothing while this
     * dialog is open.
     */
    @Override
    public void onBackPressed() {

    }



}
