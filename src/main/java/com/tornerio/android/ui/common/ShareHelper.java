/*
 * Static sharing helpers: share accepts title, cover, content and URL strings plus a
 * ShareShell.ShareListener, and showWaitDialog builds a ProgressDialog with a fixed message when
 * the context is not null.
 */
package com.tornerio.android.ui.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.FragmentManager;

public class ShareHelper {
    public static void share(final Context mContext, FragmentManager fragmentManager, String shareTitle, String shareCover, String shareContent, String shareUrl, ShareShell.ShareListener shareListener) {
    }

    public static void showWaitDialog(Context mContext) {
        if (mContext != null) {
            ProgressDialog dialog = new ProgressDialog(mContext);
            dialog.setMessage("跳转中！");
        }
    }
}
