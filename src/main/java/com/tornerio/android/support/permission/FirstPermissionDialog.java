/*
 * Single-button dialog that shows the permissions about to be requested in a horizontal
 * RecyclerView. Its button dismisses the dialog and starts the base permission request. Rows come
 * from PermissionAdapter over the list passed in. Pressing Back calls PermissionUtils.exit, and
 * touches outside the dialog do not close it.
 */
package com.tornerio.android.support.permission;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tornerio.android.R;
import com.tornerio.android.ui.activity.BaseActivity;
import com.tornerio.android.ui.dialog.DialogSingleButton;

import java.util.List;

public class FirstPermissionDialog extends DialogSingleButton {
    private List<PermissionItem> list;
    private BaseActivity activity;

    public FirstPermissionDialog(final BaseActivity context, List<PermissionItem> list) {
        super(context);
        activity = context;
        this.list = list;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected String getTip() {
        // Label text for the single button.
        return "下一步";
    }

    @Override
    protected Object getClickParam() {
        return null;
    }

    @Override
    public void onClick(Object param) {
        dismiss();
        // requestBasePermission prompts only on API 23 and later, only for base permissions not
        // yet granted, and uses request code 9.
        PermissionUtils.requestBasePermission(activity);
    }

    @Override
    protected View getDialogContentView(ViewGroup parent) {
        final View mContentView = getLayoutInflater().inflate(
                R.layout._ytf_dialog_permission_first, null);
        RecyclerView recyclerView = (RecyclerView) mContentView.findViewById(R.id._ytf_rv_permission_first_list);
        PermissionAdapter mPermissionAdapter = new PermissionAdapter(getContext(), list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(mPermissionAdapter);
        // This listener is registered while the content view is built. Returning false lets the
        // Back key go on to the dialog's default handling after exit has been called.
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // exit does nothing when AppWrapper provides no BaseApplication.
                    PermissionUtils.exit();
                }
                return false;
            }
        });
        return mContentView;
    }


}
