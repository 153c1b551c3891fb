/*
 * Hosts the order centre: two OrdersFragment pages under a tab bar, plus a search box and a filter
 * panel that together edit one shared OrderFilter. Search text arrives as a SearchOrdersEvent
 * through RxBus, while the panel edits the day, hour range, cargo type, pay type and box types.
 * Every applied change goes through filter(), which resets paging and posts a FilterOrdersEvent
 * carrying the filter. The subscription is taken in onCreate and disposed in onDestroy. After
 * onCreate, the filter instance is replaced only when the panel is cleared.
 */
package com.belleren.fleet.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belleren.fleet.R;
import com.belleren.fleet.adapter.BoxTypeAdapter;
import com.belleren.fleet.events.FilterOrdersEvent;
import com.belleren.fleet.events.SearchOrdersEvent;
import com.belleren.fleet.model.OrderFilter;
import com.belleren.fleet.widget.RangeSeekBar;
import com.belleren.fleet.widget.timeselector.TimeSelector;
import com.tornerio.android.common.utils.DateUtils;
import com.tornerio.android.event.EventAcceptor;
import com.tornerio.android.event.RxBus;
import com.tornerio.android.ui.activity.SimpleActivity;
import com.tornerio.android.ui.fragment.ABasePagerFragment;
import com.tornerio.android.ui.pageview.PageTab;
import com.tornerio.android.ui.pageview.TabLayoutPageTab;
import com.tornerio.android.ui.widget.CheckRadioGroup;
import com.tornerio.android.ui.widget.RadioGroupFrameLayout;

import java.util.ArrayList;
import java.util.Date;

import io.reactivex.disposables.Disposable;

public class MainOrdersCenter extends ABasePagerFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View searchBoxView, filterContainer;
    private TextView searchTextView, filterTimeSelectTextView, filterTimeShowTextView, filterConfirmTextView, filterClearTextView;
    private RadioButton filterImportRadioButton, filterExportRadioButton, filterOnlineRadioButton, filterOfflineRadioButton;
    private ImageView filterBtnImageView;
    RadioGroupFrameLayout radioGroupFrameLayout;
    CheckRadioGroup checkRadioGroup;
    TimeSelector timeSelector;
    /**
     * This is the day chosen in the date picker, starting as today's start; updateFilterTime
     * applies the hour range on top of it.
     */
    private Date beginDateTime = DateUtils.todayBegin();

    /**
     * These are the whole-hour bounds of the range seek bar, 0 to 24 by default.
     */
    private int beginHourTime = 0, endHourTime = 24;
    private RangeSeekBar rangeSeekBar;
    private RecyclerView boxTypeRecyclerView;
    BoxTypeAdapter boxTypeAdapter;
    private long dateTime;

    /**
     * Both pages use OrdersFragment and differ only in the type value, order or collection; each
     * bundle also carries _key_is_main as true.
     */
    PageItem[] pageItems = new PageItem[]{
            new PageItem(this, "资源信息", OrdersFragment.class,
                    new OrderFilter().setType("order").setPage(1).setSize(10).makeBundle("_key_is_main", true)),
            new PageItem(this, "我的收藏", OrdersFragment.class,
                    new OrderFilter().setType("collection").setPage(1).setSize(10).makeBundle("_key_is_main", true)),
    };
    private OrderFilter orderFilter;
    private Disposable searchSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_orders_center;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter is created before subscribing because the search handler writes into it. The
        // handler reads the field on each event, so after a clear it edits the new instance.
        orderFilter = new OrderFilter();
        searchSubscription = RxBus.getInstance().subscribe(new EventAcceptor<SearchOrdersEvent>() {
            @Override
            public void accept(SearchOrdersEvent searchOrdersEvent) throws Exception {
                // An empty search removes the store term and restores the placeholder text.
                // onClick later compares against that placeholder to decide whether to pass a
                // search string on.
                if (TextUtils.isEmpty(searchOrdersEvent.getSearchStr())) {
                    orderFilter.setStore(null);
                    filter();
                    searchTextView.setText("门点、港区搜索");
                } else {
                    orderFilter.setStore(searchOrdersEvent.getSearchStr());
                    filter();
                    searchTextView.setText(searchOrdersEvent.getSearchStr());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here ends the subscription made in onCreate, so search events stop reaching
        // this fragment once it is destroyed.
        searchSubscription.dispose();
    }

    private void filter() {
        // Every applied change restarts paging, so the posted filter always asks for page 1 with
        // size 10.
        orderFilter.setPage(1).setSize(10);
        // The event wraps this fragment's own filter instance; no copy is made here.
        RxBus.getInstance().post(new FilterOrdersEvent(orderFilter));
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
        // Titles are taken from getPages() in page order, one per tab.
        TabLayoutPageTab pageTabView = (TabLayoutPageTab) findViewById(R.id.pager_tab);
        pageTabView.setViewPager(viewPager);
        ArrayList<String> list = new ArrayList();
        for (PageInfo pageInfo : getPages()) {
            list.add(pageInfo.getTitle());
        }
        pageTabView.setTitles(list);

        return pageTabView;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        checkRadioGroup = (CheckRadioGroup) findViewById(R.id.crg_filter_group);
        radioGroupFrameLayout = (RadioGroupFrameLayout) findViewById(R.id.rgf_viewgroup);
        searchBoxView = findViewById(R.id.ll_search_box);
        searchTextView = (TextView) findViewById(R.id.tv_search);
        filterBtnImageView = (ImageView) findViewById(R.id.iv_filter_btn);
        filterContainer = findViewById(R.id.v_filter);
        rangeSeekBar = (RangeSeekBar) findViewById(R.id.range_seekbar);
        // The seek bar starts at the 0–24 defaults held in the fields, matching the 00:00~24:00
        // label set below.
        rangeSeekBar.setValue(beginHourTime, endHourTime);
        boxTypeRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        boxTypeAdapter = new BoxTypeAdapter(getContext());
        boxTypeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        boxTypeRecyclerView.setAdapter(boxTypeAdapter);
        filterTimeSelectTextView = (TextView) findViewById(R.id.tv_date_select);
        filterTimeShowTextView = (TextView) findViewById(R.id.tv_filter_time);
        filterImportRadioButton = (RadioButton) findViewById(R.id.rb_import);
        filterExportRadioButton = (RadioButton) findViewById(R.id.rb_export);
        filterOnlineRadioButton = (RadioButton) findViewById(R.id.rb_online);
        filterOfflineRadioButton = (RadioButton) findViewById(R.id.rb_offline);
        filterConfirmTextView = (TextView) findViewById(R.id.tv_filter_confirm);
        filterClearTextView = (TextView) findViewById(R.id.tv_filter_clear);
        filterTimeShowTextView.setText("00:00~24:00");
        setOnClickListener();
    }

    private void setOnClickListener() {
        searchBoxView.setOnClickListener(this);
        filterTimeSelectTextView.setOnClickListener(this);
        filterConfirmTextView.setOnClickListener(this);
        filterClearTextView.setOnClickListener(this);
        filterBtnImageView.setOnClickListener(this);
        checkRadioGroup.setOnCheckedChangeListener(new CheckRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CheckRadioGroup group, int checkedId) {
                // Maps each header tab id to its panel id. An id not listed leaves 0, which is
                // passed to check as it is.
                int id = 0;
                switch (checkedId) {
                    case R.id.checked_textview_0:
                        id = R.id.v_time;
                        break;
                    case R.id.checked_textview_1:
                        id = R.id.v_cargo_type;
                        break;
                    case R.id.checked_textview_2:
                        id = R.id.v_box_type;
                        break;
                    case R.id.checked_textview_3:
                        id = R.id.v_pay_type;
                        break;
                }
                radioGroupFrameLayout.check(id);
            }
        });
        rangeSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float minValue, float maxValue) {
                // The floats are truncated, so a thumb at 8.7 becomes hour 8.
                beginHourTime = (int) minValue;
                endHourTime = (int) maxValue;
                updateFilterTime();
            }
        });
        // consume touches so they don't reach the list behind the filter panel
        filterContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        filterImportRadioButton.setOnCheckedChangeListener(this);
        filterExportRadioButton.setOnCheckedChangeListener(this);
        filterOnlineRadioButton.setOnCheckedChangeListener(this);
        filterOfflineRadioButton.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_filter_btn:
                // This toggles only between GONE and VISIBLE; any other visibility, such as
                // INVISIBLE, becomes GONE.
                filterContainer.setVisibility(filterContainer.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
            case R.id.ll_search_box:
                // The placeholder text stands for no search, so SearchFragment opens without
                // arguments. Any other text is passed to it under _key_search_string.
                if (searchTextView.getText().toString().equals("门点、港区搜索"))
                    SimpleActivity.startFragment(getContext(), SearchFragment.class);
                else
                    SimpleActivity.startFragment(getContext(), SearchFragment.class, "_key_search_string", searchTextView.getText());
                break;
            case R.id.tv_date_select:
                // The picker is built once and kept. Its range, mode and current time are set only
                // at creation, so later shows are not re-synced with beginDateTime, even after a
                // clear.
                if (timeSelector == null) {
                    timeSelector =
                            new TimeSelector(getContext(),
                                    new TimeSelector.ResultHandler() {
                                        @Override
                                        public void handle(String time) {
                                            // The picked string is parsed with the yyyy-MM-dd
                                            // HH:mm pattern into the new base day, and the hour
                                            // range is then reapplied to it.
                                            beginDateTime = DateUtils.parseToDate(time, "yyyy-MM-dd HH:mm");
                                            updateFilterTime();
                                        }
                                    },
                                    "2010-1-1 0:0",
                                    "2080-12-1 0:0"
                            );
                    timeSelector.setMode(TimeSelector.MODE.YMD);
                    timeSelector.setIsLoop(false);
                    timeSelector.setCurrentTime(beginDateTime);
                }
                timeSelector.show();
                break;
            case R.id.tv_filter_clear:
                boxTypeAdapter.clear();
                // A fresh OrderFilter drops the store, time, cargo, pay and box filters at once.
                // It is posted before the widgets and fields are reset.
                orderFilter = new OrderFilter();
                filter();
                searchTextView.setText("门点、港区搜索");
                filterTimeSelectTextView.setText("年/月/日");
                rangeSeekBar.setValue(0.0F, 24.0F);
                filterTimeShowTextView.setText("00:00~24:00");
                beginDateTime = DateUtils.todayBegin();
                beginHourTime = 0;
                endHourTime = 24;
                // Unchecking fires onCheckedChanged with false, which that method ignores, so
                // these calls write nothing into the new filter.
                filterExportRadioButton.setChecked(false);
                filterImportRadioButton.setChecked(false);
                filterOnlineRadioButton.setChecked(false);
                filterOfflineRadioButton.setChecked(false);
                showToast("已清空筛选");
                break;
            case R.id.tv_filter_confirm:
                ArrayList<String> boxTypeList = new ArrayList<>();
                // Only entries flagged as selected are sent; when none are chosen, an empty list
                // is still set on the filter.
                for (BoxTypeAdapter.Selected selected : boxTypeAdapter.getSelectedList()) {
                    if (selected.isSelected) {
                        boxTypeList.add(selected.boxType);
                    }
                }
                orderFilter.setBoxTypes(boxTypeList);
                filter();
                filterContainer.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a newly checked button writes a value. Unchecking never clears the cargo or pay
        // type; only the clear action resets them.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.rb_export:
                    orderFilter.setCargoType("export");
                    break;
                case R.id.rb_import:
                    orderFilter.setCargoType("import");
                    break;
                case R.id.rb_offline:
                    orderFilter.setPayType("offline");
                    break;
                case R.id.rb_online:
                    orderFilter.setPayType("online");
                    break;
            }
        }
    }

    /**
     * The filter carries no begin or end time until this first runs, which happens only when the
     * user moves the seek bar or picks a date.
     */
    private void updateFilterTime() {
        // Both bounds are derived from the same day. With hours 8 and 18, the filter receives
        // afterHour(day, 8) and afterHour(day, 18), formatted to the second. The label then reads
        // 8:00~18:00, without zero padding.
        filterTimeSelectTextView.setText("" + DateUtils.formatDate(beginDateTime, "yyyy/MM/dd"));
        orderFilter.setBeginTime(DateUtils.formatDate(DateUtils.afterHour(beginDateTime, beginHourTime), "yyyy-MM-dd HH:mm:ss"));
        orderFilter.setEndTime(DateUtils.formatDate(DateUtils.afterHour(beginDateTime, endHourTime), "yyyy-MM-dd HH:mm:ss"));
        filterTimeShowTextView.setText(beginHourTime + ":00~" + endHourTime + ":00");
    }
}
