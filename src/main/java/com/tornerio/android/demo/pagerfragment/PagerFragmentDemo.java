/*
 * Supplies ABasePagerFragment with three pages, its layout and ViewPager ids, and a tab view bound
 * to that pager. getPageItems gives each page a title and a fragment class. initTab then reads the
 * titles back from getPages, so the tab labels follow the same order as the pages.
 */
package com.tornerio.android.demo.pagerfragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.tornerio.android.R;
import com.tornerio.android.demo.recyclerfragment.RecyclerFragmentDemo;
import com.tornerio.android.ui.fragment.ABasePagerFragment;
import com.tornerio.android.ui.pageview.PageTab;
import com.tornerio.android.ui.pageview.PageTabView;

import java.util.ArrayList;

public class PagerFragmentDemo extends ABasePagerFragment {

    @Override
    protected PageItem[] getPageItems() {

        return new PageItem[] {
                new PageItem(this, "热门", RecyclerFragmentDemo.class),
                new PageItem(this, "订阅", AFragment.class),
                new PageItem(this, "美图", BFragment.class)
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout._ytf_demo_fragment_pagerfragment;
    }

    @Override
    protected int getViewPagerId() {
        return R.id._ytf_demo_vp_pagerfragment_viewpager;
    }

    @Override
    protected PageTab initTab(View rootView,ViewPager viewPager) {

        PageTabView pageTab = (PageTabView) findViewById(R.id._ytf_demo_pagerfragment_tab);
        // The tab is linked to the pager passed in by the base class, so selecting a tab and
        // swiping share one pager.
        pageTab.setViewPager(viewPager);

        ArrayList<String> titles = new ArrayList<>();
        // One title per page, in getPages order, so tab i labels page i.
        for (PageInfo pageInfo : getPages()) {
            titles.add(pageInfo.getTitle());
        }
        pageTab.setTitles(titles);

        return pageTab;
    }
}
