/*
 * Same pull-to-refresh wiring as BaseRecyclerHtmlFragment, built on the toolbar HTML fragment, so
 * the layout also carries the toolbar and share button that super.init sets up.
 */
package com.tornerio.android.ui.fragment;

import android.view.View;

import com.tornerio.android.R;
import com.tornerio.android.ui.refresher.OnRefreshListener;
import com.tornerio.android.ui.refresher.Refresher;

/**
 * @ClassName BaseRecyclerToolbarHtmlFragment
 */

public class BaseRecyclerToolbarHtmlFragment extends BaseToolBarHtmlFragment {


    @Override
    public int getLayoutId() {
        return R.layout._ytf_fragment_recycler_toolbar_html;
    }

    private Refresher refresher;

    @Override
    protected void init(View parent) {
        super.init(parent);
        refresher = (Refresher) findViewById(R.id._ytf_html_SmartRefreshLayout_refresher);
        refresher.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(Object refreshLayout) {
                BaseRecyclerToolbarHtmlFragment.this.onRefresh();
            }
        });
    }

    @Override
    protected void onLoadFinish() {
        super.onLoadFinish();
        // Ends the spinner when a load succeeds; failed loads do not reach onLoadFinish.
        refresher.finishRefresh(true, null);
    }

}
