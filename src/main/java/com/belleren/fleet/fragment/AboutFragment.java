/*
 * A toolbar fragment that supplies its layout and title text. During view setup it writes a fixed
 * version string into the version text view.
 */
package com.belleren.fleet.fragment;

import android.view.View;
import android.widget.TextView;

import com.belleren.fleet.R;
import com.tornerio.android.ui.fragment.BaseToolBarFragment;

public class AboutFragment extends BaseToolBarFragment implements View.OnClickListener {


    private TextView versionTextView;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    protected String getTitleText() {
        return "设置";
    }

    @Override
    protected void initView(View rootView) {

        // The cast requires the tv_version view in the inflated layout to be a TextView.
        versionTextView = (TextView) findViewById(R.id.tv_version);

        versionTextView.setText("1.0.3");

        setOnClickListener();
    }

    private void setOnClickListener() {

    }


    @Override
    public void onClick(View v) {


    }
}
