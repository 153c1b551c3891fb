/*
 * Shows the user's orders split into five state tabs. Each tab is a MyOrdersFragment built from
 * its PageItem, with an OrderFilter bundle holding that accepted state, page 1 and size 10.
 * ABasePagerFragment gets the items from getPageItems and the pager id from getViewPagerId, then
 * asks initTab for the tab bar. initTab binds the bar to the pager, gives it the page titles and
 * reshapes it with reflex. Every page switch posts a RefreshMyOrdersEvent on RxBus carrying the
 * new position.
 */
package com.belleren.fleet.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleren.fleet.R;
import com.belleren.fleet.events.RefreshMyOrdersEvent;
import com.belleren.fleet.model.OrderFilter;
import com.tornerio.android.common.utils.ContextUtil;
import com.tornerio.android.event.RxBus;
import com.tornerio.android.ui.fragment.ABasePagerFragment;
import com.tornerio.android.ui.pageview.PageTab;
import com.tornerio.android.ui.pageview.TabLayoutPageTab;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MainMyOrders extends ABasePagerFragment {
    /**
     * The array order is the position order sent in RefreshMyOrdersEvent: position 0 is the first
     * state listed. Reordering the items changes which index each state gets.
     */
    ABasePagerFragment.PageItem[] pageItems = new ABasePagerFragment.PageItem[]{
            new ABasePagerFragment.PageItem(this, "待确认", MyOrdersFragment.class,
                    new OrderFilter().setAcceptedState("待确认").setPage(1).setSize(10).makeBundle()),
            new ABasePagerFragment.PageItem(this, "运输中", MyOrdersFragment.class,
                    new OrderFilter().setAcceptedState("运输中").setPage(1).setSize(10).makeBundle()),
            new ABasePagerFragment.PageItem(this, "待结算", MyOrdersFragment.class,
                    new OrderFilter().setAcceptedState("待结算").setPage(1).setSize(10).makeBundle()),
            new ABasePagerFragment.PageItem(this, "已完成", MyOrdersFragment.class,
                    new OrderFilter().setAcceptedState("已完成").setPage(1).setSize(10).makeBundle()),
            new ABasePagerFragment.PageItem(this, "已取消", MyOrdersFragment.class,
                    new OrderFilter().setAcceptedState("已取消").setPage(1).setSize(10).makeBundle()),
    };

    TabLayoutPageTab pageTabView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_orders;
    }

    @Override
    protected PageItem[] getPageItems() {
        return pageItems;
    }

    @Override
    protected int getViewPagerId() {
        return R.id.viewpager;
    }

    @Override
    protected PageTab initTab(View rootView, ViewPager viewPager) {
        // The guard builds the tab bar only once per view: onDestroyView lets it go with its view.
        if (pageTabView == null) {
            pageTabView = (TabLayoutPageTab) findViewById(R.id.pager_tab);
            pageTabView.setViewPager(viewPager);
            ArrayList<String> list = new ArrayList();
            // Titles are read back from getPages() in order, one per page, so the labels line up
            // with the pager positions.
            for (PageInfo pageInfo : getPages()) {
                list.add(pageInfo.getTitle());
            }
            pageTabView.setTitles(list);
            reflex(pageTabView);
        }
        return pageTabView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pageTabView = null;
    }

    @Override
    protected void onPageSelected(int position) {
        super.onPageSelected(position);
        // This is posted on every selection, including a return to a tab shown before, so
        // receivers of the event decide for themselves whether to reload.
        RxBus.getInstance().post(
                new RefreshMyOrdersEvent(position)
        );
    }

    /**
     * Resizes each tab of the given TabLayout so its width equals its text width, with 10dp
     * margins on either side. The work is posted so that it runs on a later pass of the UI thread,
     * after the tabs set up by the caller are attached.
     */
    public void reflex(final TabLayout tabLayout) {

        //了解源码得知 线的宽度是根据 tabView的宽度来设置的
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    // 10dp is converted to pixels once for the current density and reused as both
                    // side margins of every tab.
                    int dp10 = ContextUtil.dp2px(tabLayout.getContext(), 10.0F);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性  tab的字数不固定一定用反射取mTextView
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        // mTextView is a private field of the tab view class, so access must be
                        // opened before get. If the class has no such field, NoSuchFieldException
                        // ends the loop and the remaining tabs keep their default size.
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);

                        //因为我想要的效果是   字多宽线就多宽，所以测量mTextView的宽度
                        int width = mTextView.getWidth();
                        // A zero width means the text view has not been laid out yet, so it is
                        // measured with a 0 spec (UNSPECIFIED) to get its natural text width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距为10dp  注意这里不能使用Padding 因为源码中线的宽度是根据 tabView的宽度来设置的
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // For example, text 48px wide with dp10 = 30px at 3x density gives a 48px
                        // tab with 30px gaps, taking 108px of the strip per tab.
                        params.width = width;
                        params.leftMargin = dp10;
                        params.rightMargin = dp10;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    // Failures are only logged. The tab bar stays usable, with whatever tabs were
                    // resized before the exception.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
