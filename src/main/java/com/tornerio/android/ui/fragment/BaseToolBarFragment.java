/*
 * Base for fragments with a toolbar: when _initView runs it finds the toolbar, installs it as the
 * activity's support action bar, hides the built-in title, shows its own title TextView and routes
 * the navigation button to goBack. Subclasses change the toolbar, title view or icon by overriding
 * the id and icon getters.
 */
package com.tornerio.android.ui.fragment;

import android.support.annotation.IdRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.tornerio.android.R;

/**
 * @ClassName BaseToolBarFragment
 */

public abstract class BaseToolBarFragment extends BaseFragment{
    protected Toolbar toolbar;
    protected TextView titleTextView;
    /**
     * Never null after setTitleText or getTitleText, which both turn null into an empty string.
     */
    protected String titleText = "";


    @IdRes
    public int getToolbarId(){
        return R.id.toolbar;
    }

    @IdRes
    public int getTitleId() {
        return R.id._ytf_toolbar_title;
    }

    @Override
    protected void _initView(View parent) {
        initToolbar(parent);
    }

    protected int getNavigationIconResource() {
        return R.mipmap._ytf_icon_back;
    }

    /**
     * Needs titleTextView, which exists only after initToolbar has found a toolbar and an action
     * bar.
     */
    public void setTitleText(String title){
        this.titleText = title == null ? "" : title;
        titleTextView.setText(getTitleText());
    }

    protected void initToolbar(View parent) {
        toolbar = (Toolbar) parent.findViewById(getToolbarId());
        // The cast requires the hosting activity to be an AppCompatActivity.
        if (toolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            // Without an action bar, back handling, icon and title are all left unset.
            if(supportActionBar == null) return;
            supportActionBar.setDisplayShowTitleEnabled(false);

            addBackListener(supportActionBar, toolbar);

            toolbar.setNavigationIcon(getNavigationIconResource());

            titleTextView = (TextView) toolbar.findViewById(getTitleId());
            titleTextView.setText(getTitleText());
        }
    }

    protected void addBackListener(ActionBar actionBar, Toolbar toolbar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    protected String getTitleText(){
        if(titleText != null){
            return this.titleText;
        }else{
            titleText = "";
            return titleText;
        }
    }
}
