/*
 * HTML fragment with a toolbar and an optional share button. onCreate reads title and share
 * settings from the arguments after the base class has read the page address, so the share url can
 * fall back to it; init builds the loading layout and WebView first and then the toolbar. The
 * toolbar's share button shares through ShareHelper with this fragment as listener, whose
 * callbacks do nothing, unlike the inherited shareListener used for page-initiated shares, which
 * reports back to the page.
 */
package com.tornerio.android.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.tornerio.android.R;
import com.tornerio.android.ui.common.ShareHelper;
import com.tornerio.android.ui.common.ShareShell;

/**
 * @ClassName BaseToolBarHtmlFragment
 */

public class BaseToolBarHtmlFragment extends BaseHtmlFragment implements ShareShell.ShareListener {

    protected Toolbar toolbar;
    /**
     * True only when the "html_toolbar_has_share" argument is exactly the string "true"; decides
     * whether the share button is shown and whether the share fields are read.
     */
    protected boolean showShare;
    protected String titleText = "";
    protected TextView titleTextView;

    protected String shareCover = "";
    protected String shareUrl = "";
    protected String shareContent = "";
    protected String shareTitle = "";
    /**
     * Last fallback for shareUrl; empty here, so with no share url argument and no page url the
     * shared url is empty.
     */
    protected String defaultShareUrl = "";

    public void setTitleText(String title){
        this.titleText = title == null ? "" : title;
        titleTextView.setText(getTitleText());
    }

    @Override
    public int getLayoutId() {
        return R.layout._ytf_fragment_toolbar_html;
    }

    protected int getToolbarId(){
        return R.id._ytf_include_toolbar;
    }
    protected int getTitleId(){
        return R.id._ytf_toolbar_title;
    }

    protected int getShareId(){
        return R.id._ytf_toolbar_share;
    }

    protected int getNavigationIconResource() {
        return R.mipmap._ytf_icon_back;
    }

    /**
     * init Toolbar with appropriate text
     */
    protected void initToolbar(View parent) {
        toolbar = (Toolbar) parent.findViewById(getToolbarId());
        if (toolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if(supportActionBar == null) return;
            supportActionBar.setDisplayShowTitleEnabled(false);

            addBackListener(supportActionBar, toolbar);

            toolbar.setNavigationIcon(getNavigationIconResource());

            initTitle(toolbar);//初始化标题内容

            initShareView(toolbar);
        }
    }

    protected void addBackListener(ActionBar actionBar, Toolbar toolbar){
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole activity rather than popping this fragment.
                getActivity().finish();
            }
        });
    }

    protected void initTitle(Toolbar toolbar){
        int titleViewId = getTitleId();
        // An id of -1 lets a subclass skip the title view; any other id must exist inside the
        // toolbar.
        if(titleViewId == -1) return;
        titleTextView = (TextView) toolbar.findViewById(titleViewId);
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(getTitleText());
    }

    protected String getTitleText(){
        if(titleText != null){
            return this.titleText;
        }else{
            titleText = "";
            return titleText;
        }
    }

    /**
     * Shows the wait dialog, then opens sharing with the fields prepared in onCreate and this
     * fragment as the result listener.
     */
    protected void onShareClick(){
        ShareHelper.showWaitDialog(getContext());
        ShareHelper.share(
                getContext(),
                getFragmentManager(),
                shareTitle,
                shareCover,
                shareContent,
                shareUrl,
                this);
    }

    protected void initShareView(Toolbar toolbar) {
        int shareViewId = getShareId();
        if(shareViewId == -1) return;
        View shareView = toolbar.findViewById(shareViewId);
        if(shareView == null)return;
        // Hidden as INVISIBLE rather than GONE, so the toolbar keeps the button's space.
        if (showShare) {
            shareView.setVisibility(View.VISIBLE);
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareClick();
                }
            });
        } else {
            shareView.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void init(View parent) {
        super.init(parent);
        // The toolbar is set up after super.init, which has already created the loading layout and
        // WebView.
        initToolbar(parent);

    }

    @Override
    public void shareSuccess(String otherInfo) {

    }

    @Override
    public void shareFailed(String otherInfo) {

    }

    @Override
    public void shareCancel(String otherInfo) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate runs first so url is already read from "html_url" when it serves as the
        // share url fallback.
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            String title = getArguments().getString("html_toolbar_title");
            if (title != null) {
                titleText = title;
            }
            String hasShareStr = getArguments().getString("html_toolbar_has_share");
            showShare = "true".equals(hasShareStr);
            if (showShare) {
                shareContent = getArguments().getString("html_toolbar_share_content");
                // Empty share content and cover become a single space, so the share call always
                // gets non-empty strings for them.
                if (shareContent == null || shareContent.equals("")) {
                    shareContent = " ";
                }

                shareUrl = getArguments().getString("html_toolbar_share_url");
                if (shareUrl == null || shareUrl.equals("")) {
                    // With no share url argument, the page address given as "html_url" is shared;
                    // only when that is empty too does defaultShareUrl apply.
                    if(url != null && !url.equals("")){
                        shareUrl = url;
                    }else {
                        shareUrl = defaultShareUrl;
                    }
                }

                shareTitle = getArguments().getString("html_toolbar_share_title");
                if (shareTitle == null || shareTitle.equals("")) {
                    // Falls back to the toolbar title; if no title argument was given that is
                    // empty too.
                    shareTitle = titleText;
                }

                shareCover = getArguments().getString("html_toolbar_share_cover");
                if (shareCover == null || shareCover.equals("")) {
                    shareCover = " ";
                }
            }
        }

    }
}
