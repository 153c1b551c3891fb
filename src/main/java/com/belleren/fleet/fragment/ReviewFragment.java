/*
 * Screen shown while submitted information is under review. It offers one button, which wipes the
 * tracked activity stack and opens the login screen. This restarts the flow from login. It
 * overrides the toolbar setup to show only the screen's own title view.
 */
package com.belleren.fleet.fragment;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.belleren.fleet.R;
import com.tornerio.android.ui.activity.ActivityStack;
import com.tornerio.android.ui.activity.SimpleActivity;
import com.tornerio.android.ui.fragment.BaseToolBarFragment;

public class ReviewFragment extends BaseToolBarFragment implements View.OnClickListener {

    private TextView submitTextView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_information_review;
    }

    @Override
    protected String getTitleText() {
        return "信息审核";
    }

    @Override
    protected void initView(View rootView) {
        submitTextView = (TextView) findViewById(R.id.tv_submit);
        setOnClickListener();

    }

    @Override
    protected void initToolbar(View rootView) {
        // Sets up the toolbar directly instead of using the base class's toolbar handling.
        toolbar = (Toolbar) rootView.findViewById(getToolbarId());
        if (toolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                // The built-in action bar title is hidden so the title appears only in the
                // toolbar's own title TextView.
                actionBar.setDisplayShowTitleEnabled(false);
                titleTextView = (TextView) toolbar.findViewById(getTitleId());
                titleTextView.setText(getTitleText());
            }
        }
    }

    private void setOnClickListener() {

        submitTextView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_submit:
                // Clears tracked activities before opening login, so going back cannot return to
                // the review screens.
                ActivityStack.getInstance().clear();
                SimpleActivity.startFragment(getContext(), LoginFragment.class);
                break;
        }
    }

}
