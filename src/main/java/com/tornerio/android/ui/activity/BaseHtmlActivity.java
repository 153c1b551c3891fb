/*
 * Hosts a web page in one fragment that is chosen from intent extras. The static start methods
 * fill in the extras; onCreate copies the URL, headers, cookies and, when a toolbar is requested,
 * the title and share fields into an argument bundle. It then picks the fragment class and starts
 * it through BaseActivity.startFragment under its class name. onKeyUp finds the fragment by that
 * same name and steps its web view back before finishing. Subclasses can change the four default
 * fragment classes by overriding their getters.
 */
package com.tornerio.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.tornerio.android.R;
import com.tornerio.android.ui.fragment.BaseHtmlFragment;
import com.tornerio.android.ui.fragment.BaseRecyclerHtmlFragment;
import com.tornerio.android.ui.fragment.BaseRecyclerToolbarHtmlFragment;
import com.tornerio.android.ui.fragment.BaseToolBarHtmlFragment;

public class BaseHtmlActivity extends BaseActivity {

    /**
     * Boolean options travel as strings and count as set only when exactly equal to "true", so
     * "TRUE" or a missing extra means off.
     */
    public static final String KEY_HTML_URL = "html_url";//String
    public static final String KEY_HTML_HEADERS = "html_headers";//String[]
    public static final String KEY_HTML_COOKIES = "html_cookies";//String[]
    public static final String KEY_HTML_HAS_TOOLBAR = "html_has_toolbar";//String "true"
    public static final String KEY_HTML_FRAGMENT_NAME = "html_fragment_name";//String
    public static final String KEY_PULL_REFRESH = "html_pull_refresh";//下拉刷新，String "true"

    public static final String KEY_HTML_TOOLBAR_TITLE = "html_toolbar_title";//String
    public static final String KEY_HTML_TOOLBAR_HAS_SHARE = "html_toolbar_has_share";//String "true"
    public static final String KEY_HTML_TOOLBAR_SHARE_TITLE = "html_toolbar_share_title";//String
    public static final String KEY_HTML_TOOLBAR_SHARE_CONTENT = "html_toolbar_share_content";//String
    public static final String KEY_HTML_TOOLBAR_SHARE_URL = "html_toolbar_share_url";//String
    public static final String KEY_HTML_TOOLBAR_SHARE_COVER = "html_toolbar_share_cover";//String

    /**
     * Opens with a toolbar and the given title; pull refresh is left unset, so the plain toolbar
     * fragment is picked.
     */
    public static void startHtmlActivity(Context context, String url, String title){
        Intent intent = new Intent(context, BaseHtmlActivity.class);
        intent.putExtra(KEY_HTML_URL, url);
        intent.putExtra(KEY_HTML_TOOLBAR_TITLE, title);
        intent.putExtra(KEY_HTML_HAS_TOOLBAR, "true");
        context.startActivity(intent);
    }

    /**
     * Same as the three-argument form, but writes the pull-refresh flag explicitly as "true" or
     * "false".
     */
    public static void startHtmlActivity(Context context, String url, String title, boolean pullRefresh){
        Intent intent = new Intent(context, BaseHtmlActivity.class);
        intent.putExtra(KEY_HTML_URL, url);
        intent.putExtra(KEY_HTML_TOOLBAR_TITLE, title);
        intent.putExtra(KEY_HTML_HAS_TOOLBAR, "true");
        intent.putExtra(KEY_PULL_REFRESH, pullRefresh ? "true" : "false");
        context.startActivity(intent);
    }

    /**
     * Class name of the fragment started in onCreate; it is also that fragment's tag, which
     * onKeyUp uses to find it.
     */
    private String targetFragmentClassName;

    public Class<? extends BaseHtmlFragment> getHtmlFragmentClass(){
        return BaseHtmlFragment.class;
    }

    public Class<? extends BaseHtmlFragment> getToolBarHtmlFragmentClass(){
        return BaseToolBarHtmlFragment.class;
    }

    public Class<? extends BaseHtmlFragment> getRecyclerHtmlFragmentClass(){
        return BaseRecyclerHtmlFragment.class;
    }

    public Class<? extends BaseHtmlFragment> getRecyclerToolbarHtmlFragmentClass(){
        return BaseRecyclerToolbarHtmlFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout._ytf_activity_html);

        Intent intent = getIntent();

        // This bundle becomes the fragment's arguments; extras that are absent are stored as null
        // values.
        Bundle bundle = new Bundle();
        boolean hasToolbar = false;

        String hasToolbarStr = intent.getStringExtra(KEY_HTML_HAS_TOOLBAR);
        if (hasToolbarStr != null && hasToolbarStr.equals("true")){
            hasToolbar = true;
        }

        bundle.putString(KEY_HTML_URL, intent.getStringExtra(KEY_HTML_URL));
        bundle.putStringArray(KEY_HTML_HEADERS, intent.getStringArrayExtra(KEY_HTML_HEADERS));
        bundle.putStringArray(KEY_HTML_COOKIES, intent.getStringArrayExtra(KEY_HTML_COOKIES));

        if (hasToolbar) {

            String title = intent.getStringExtra(KEY_HTML_TOOLBAR_TITLE);
            // An empty title is left out rather than stored.
            if (!TextUtils.isEmpty(title)){
                bundle.putString(KEY_HTML_TOOLBAR_TITLE, title);
            }
            String shareStr = intent.getStringExtra(KEY_HTML_TOOLBAR_HAS_SHARE);
            // Share fields are copied only when the share flag is "true", and only when there is a
            // toolbar.
            if (shareStr != null && shareStr.equals("true")) {
                bundle.putString(KEY_HTML_TOOLBAR_HAS_SHARE, shareStr);
                bundle.putString(KEY_HTML_TOOLBAR_SHARE_TITLE, intent.getStringExtra(KEY_HTML_TOOLBAR_SHARE_TITLE));
                bundle.putString(KEY_HTML_TOOLBAR_SHARE_CONTENT, intent.getStringExtra(KEY_HTML_TOOLBAR_SHARE_CONTENT));
                bundle.putString(KEY_HTML_TOOLBAR_SHARE_URL, intent.getStringExtra(KEY_HTML_TOOLBAR_SHARE_URL));
                bundle.putString(KEY_HTML_TOOLBAR_SHARE_COVER, intent.getStringExtra(KEY_HTML_TOOLBAR_SHARE_COVER));
            }
        }


        // A non-empty fragment name overrides the defaults, and the pull-refresh flag is then
        // ignored.
        String fname = intent.getStringExtra(KEY_HTML_FRAGMENT_NAME);

        // Toolbar plus refresh picks the recycler toolbar class, toolbar alone the toolbar class,
        // refresh alone the recycler class and neither the plain class; for example
        // startHtmlActivity(ctx, url, title, true) picks getRecyclerToolbarHtmlFragmentClass().
        if (hasToolbar){

            if (TextUtils.isEmpty(fname)) {

                String refreshStr = intent.getStringExtra(KEY_PULL_REFRESH);
                if (refreshStr != null && refreshStr.equals("true")){
                    targetFragmentClassName = getRecyclerToolbarHtmlFragmentClass().getName();
                }
                else {

                    targetFragmentClassName = getToolBarHtmlFragmentClass().getName();
                }
            }
            else {
                targetFragmentClassName = fname;
            }

        } else {

            if (TextUtils.isEmpty(fname)){

                String refreshStr = intent.getStringExtra(KEY_PULL_REFRESH);
                if (refreshStr != null && refreshStr.equals("true")){
                    targetFragmentClassName = getRecyclerHtmlFragmentClass().getName();
                }
                else {
                    targetFragmentClassName = getHtmlFragmentClass().getName();
                }
            }
            else {
                targetFragmentClassName = fname;
            }
        }

        // Started without back stack or removeOld; if a fragment with this tag already exists, for
        // example one restored after recreation, it is shown again and this new bundle is not
        // applied.
        startFragment(this, R.id._ytf_html_fragment_container, targetFragmentClassName, bundle);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // The cast to BaseHtmlFragment is what gives access to the web view, so any class named
        // under KEY_HTML_FRAGMENT_NAME must extend it.
        BaseHtmlFragment fragment = (BaseHtmlFragment)fragmentManager.findFragmentByTag(targetFragmentClassName);

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://监听返回键
                // Back walks the web history first and finishes the activity only when there is
                // nothing left to go back to; returning true consumes the key, and other keys
                // reach the superclass.
                if (fragment.getWebView().canGoBack()){
                    fragment.getWebView().goBack();
                } else {
                    finish();
                }
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }


}
