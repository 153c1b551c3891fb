/*
 * Web page screen built on the library's HTML activity. The static starters pack the URL, toolbar
 * title and flags into the intent, and the screen renders the page through HtmlFragment.
 */
package com.belleren.fleet.activitys;

import android.content.Context;
import android.content.Intent;

import com.belleren.fleet.fragment.HtmlFragment;
import com.tornerio.android.ui.activity.BaseHtmlActivity;
import com.tornerio.android.ui.fragment.BaseHtmlFragment;

public class HtmlActivity extends BaseHtmlActivity {


    public static void startHtmlActivity(Context context, String url, String toolbarTitle) {
        Intent intent = new Intent(context, HtmlActivity.class);
        intent.putExtra("html_url", url);
        intent.putExtra("html_toolbar_title", toolbarTitle);
        // Flags travel as the string "true", not as a boolean extra, so whatever reads them has to
        // expect a string.
        intent.putExtra("html_has_toolbar", "true");
        context.startActivity(intent);
    }

    /**
     * The refresh argument is not read; calling this overload is what turns pull-to-refresh on.
     */
    public static void startHtmlActivity(Context context, String url, String toolbarTitle, boolean refresh) {
        Intent intent = new Intent(context, HtmlActivity.class);
        intent.putExtra("html_url", url);
        intent.putExtra("html_toolbar_title", toolbarTitle);
        intent.putExtra("html_has_toolbar", "true");
        intent.putExtra("html_pull_refresh", "true");
        context.startActivity(intent);
    }

    @Override
    public Class<? extends BaseHtmlFragment> getHtmlFragmentClass() {
        return HtmlFragment.class;
    }

    private void doNothing() {
    }
}
