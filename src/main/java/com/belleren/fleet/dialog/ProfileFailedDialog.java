/*
 * Displays a title and a message from dialog_profile_failed with one confirm button that closes
 * the dialog. The constructor stores the texts, and getView inflates the layout and blocks
 * dismissal on outside touches. onAttach then looks up the views, fills them and wires the button.
 */
package com.belleren.fleet.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belleren.fleet.R;
import com.tornerio.android.ui.dialog.BaseCustomDialog;

public class ProfileFailedDialog extends BaseCustomDialog<ProfileFailedDialog> {
    protected TextView titleTextView;
    protected TextView contentTextView;
    protected TextView confirmTextView;
    private String title;
    private String content;


    /**
     * Leaves title and content null, so onAttach passes null to both text views.
     */
    public ProfileFailedDialog(Context context) {
        super(context);
    }

    public ProfileFailedDialog(Context context, String title, String content) {
        super(context);
        this.title = title;
        this.content = content;
    }

    @Override
    public View getView(ViewGroup container) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_profile_failed, container, false);
        setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onAttach() {
        // Views are looked up in onAttach rather than getView, so these protected fields stay null
        // until onAttach has run.
        titleTextView = (TextView) findViewById(R.id.tv_title);
        contentTextView = (TextView) findViewById(R.id.tv_content);
        confirmTextView = (TextView) findViewById(R.id.tv_confirm);
        titleTextView.setText(title);
        contentTextView.setText(content);
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
