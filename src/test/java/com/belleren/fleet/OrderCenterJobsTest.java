package com.belleren.fleet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.TextView;

import com.belleren.fleet.adapter.OrderAdapter;
import com.belleren.fleet.entitys.MyOrderEntity;
import com.belleren.fleet.entitys.OrderEntity;
import com.belleren.fleet.fragment.MainOrdersCenter;
import com.belleren.fleet.fragment.OrderDetailFragment;
import com.belleren.fleet.model.OrderFilter;
import com.belleren.fleet.model.UserModel;
import com.belleren.fleet.network.Apis;
import com.belleren.fleet.widget.RangeSeekBar;
import com.tornerio.android.common.utils.DateUtils;
import com.google.gson.JsonElement;
import com.tornerio.android.ui.recyclerview.adapter.ABaseRecyclerViewAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.FleetBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J12-J16: the order center's two lists (资源信息 = page 0, 我的收藏 = page 1), search, filter,
 * favourites, detail and accept, as driver 13800000001 against the seed's 17 orders (u1's one
 * favourite is BX180001003).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCenterJobsTest {
    /** The seed's orders, newest first: the order center's first page and its second. */
    static final List<String> FIRST_PAGE = nos("001", "002", "003", "007", "004", "010", "005", "008", "006", "009");
    /**
     * Together with FIRST_PAGE these are all 17 seed orders; paging appends them, in this order,
     * after the first ten.
     */
    static final List<String> SECOND_PAGE = nos("011", "012", "016", "015", "013", "014", "017");

    /**
     * Started in setUp and stopped in tearDown, so each test reads the unchanged seed.
     */
    FleetBackend backend;
    /**
     * Phone only follows activities the app starts, so after a screen finishes itself the tests
     * set phone.current back to main by hand.
     */
    final Phone phone = new Phone();
    /**
     * The activity reached after login; search, cancel and back all return here.
     */
    Activity main;
    MainOrdersCenter center;

    @Before
    public void setUp() {
        // Clears any saved session so that launch reaches the login screen, where openOrderCenter
        // types the account.
        UserModel.getInstance().loginOut();
        // Reads the seed file and points Server, Apis and the image upload and download settings
        // at the new backend.
        backend = Phone.backend();
    }

    /** Starts the app, logs in and waits for both lists. */
    void openOrderCenter() {
        phone.launch();
        main = phone.login("13800000001", "abc123");
        center = (MainOrdersCenter) phone.fragment();
        // Both lists load over the network, so nothing may be tapped until their adapters hold the
        // expected orders; waitFor fails after 15 seconds.
        awaitOrders(0, FIRST_PAGE);
        awaitOrders(1, nos("003"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void browseOrderCenterAndFavourites() {
        openOrderCenter();
        // row 0 is BX180001001; the badge stays hidden only for an order still waiting that is
        // under a day old.
        assertEquals(View.GONE, row(0, 0).findViewById(R.id.iv_yichengjiao).getVisibility()); // 待接单, 10 minutes old
        assertEquals(View.VISIBLE, row(0, 3).findViewById(R.id.iv_yichengjiao).getVisibility()); // 待确认
        // Row 8 is BX180001006; being over 24 hours old, it shows the badge and must not open.
        View stale = row(0, 8); // 待接单, but 30 hours old
        assertEquals(View.VISIBLE, stale.findViewById(R.id.iv_yichengjiao).getVisibility());
        stale.performClick();
        // getNextStartedActivity returns and removes the next started intent, so null means the
        // click started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Scrolling far past the end reaches the last row and loads the next page, which is
        // appended: 10 + 7 = 17 orders.
        list(0).scrollBy(0, 100000); // to the end: the next page
        List<String> all = new ArrayList<>(FIRST_PAGE);
        all.addAll(SECOND_PAGE);
        awaitOrders(0, all);
        // SwipeRefreshLayout only starts a pull when the list cannot scroll further up, so it is
        // scrolled back to the top first.
        list(0).scrollToPosition(0);
        Phone.idle();
        // Throws if no refresh starts; the refresh replaces the 17 rows with the first page alone.
        Phone.pullToRefresh(list(0)); // back to the first page
        awaitOrders(0, FIRST_PAGE);

        tapTab("我的收藏");
        assertEquals(1, ((ViewPager) phone.view(R.id.viewpager)).getCurrentItem());
        tapTab("资源信息");
        // Order 001 is ten minutes old, so unlike the stale row it opens the detail screen, which
        // next() then creates.
        row(0, 0).performClick();
        Phone.idle();
        phone.next();
        assertEquals(OrderDetailFragment.class, phone.fragment().getClass());
        phone.awaitText(R.id.tv_business_type, "进口提重");
    }

    @Test
    public void searchByStoreKeepsHistory() {
        openOrderCenter();
        // Opens the search activity; no chips show because no search has been made yet.
        phone.tap(R.id.ll_search_box).next();
        assertEquals(Arrays.asList(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE), chips());
        search("苏州");
        assertEquals("苏州", phone.text(R.id.tv_search));
        // The keyword narrows both lists: the favourites page keeps only 003, which matches it.
        awaitOrders(0, nos("003", "009", "015"));
        awaitOrders(1, nos("003"));

        phone.tap(R.id.ll_search_box).next();
        // The search field reopens holding the last keyword.
        assertEquals("苏州", phone.text(R.id.et_search));
        search("宁波");
        awaitOrders(0, nos("005", "012", "017"));
        awaitOrders(1, Collections.<String>emptyList());

        phone.tap(R.id.ll_search_box).next();
        // History lists the newest first: 宁波, then the earlier 苏州.
        assertEquals("宁波", phone.text(R.id.tv_history1));
        assertEquals("苏州", phone.text(R.id.tv_history2));
        phone.tap(R.id.tv_history2);
        assertEquals("苏州", phone.text(R.id.et_search));
        // The delete icon clears all four chips at once.
        phone.tap(R.id.iv_delete);
        assertEquals(Arrays.asList(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE), chips());
        // Cancel closes the search screen without searching, so main is made current again here.
        phone.tap(R.id.tv_cancel);
        phone.current = main;

        phone.tap(R.id.ll_search_box).next();
        assertEquals(View.INVISIBLE, phone.view(R.id.tv_history1).getVisibility()); // the history stays cleared
        // An empty search restores the hint text and the unfiltered first page.
        search("");
        assertEquals("门点、港区搜索", phone.text(R.id.tv_search));
        awaitOrders(0, FIRST_PAGE);
    }

    @Test
    public void filterByTypesAndTimeThenClear() {
        openOrderCenter();
        phone.tap(R.id.iv_filter_btn);
        // Each filter section is opened by tapping its tab, and then its option is picked.
        phone.tap(R.id.checked_textview_1).tap(R.id.rb_export);
        phone.tap(R.id.checked_textview_3).tap(R.id.rb_online);
        phone.tap(R.id.checked_textview_2);
        tapBoxType("40'GP");
        tapBoxType("40'RF");
        phone.tap(R.id.tv_filter_confirm);
        // Confirm hides the filter panel and reloads both lists.
        assertEquals(View.GONE, phone.view(R.id.v_filter).getVisibility());
        awaitOrders(0, nos("004", "006")); // export, online, 40'GP or 40'RF
        awaitOrders(1, Collections.<String>emptyList());

        // the hour of order 004's deadline, as its row shows it ("MM-dd HH:mm")
        String deadline = ((TextView) row(0, 0).findViewById(R.id.limited_at)).getText().toString();
        // Reads the row's "MM-dd HH:mm" text by position; Calendar months start at zero, so "03-05
        // 14:30" gives month 2, day 5, hour 14.
        int month = Integer.parseInt(deadline.substring(0, 2)) - 1, day = Integer.parseInt(deadline.substring(3, 5));
        int hour = Integer.parseInt(deadline.substring(6, 8));
        Calendar now = Calendar.getInstance();
        // A deadline month before the current one is taken as next year, e.g. a January deadline
        // read in December.
        int year = now.get(Calendar.YEAR) + (month < now.get(Calendar.MONTH) ? 1 : 0);
        phone.tap(R.id.iv_filter_btn);
        phone.tap(R.id.checked_textview_0).tap(R.id.tv_date_select);
        // The date tab opens a dialog holding a DatePicker; that dialog is kept and used again
        // after the filter is cleared.
        Dialog selector = ShadowDialog.getLatestDialog();
        ((DatePicker) find(selector.getWindow().getDecorView(), DatePicker.class)).updateDate(year, month, day);
        phone.tap("确定");
        // Moves the end thumb from 24 to hour + 1.5, then the start thumb from 0 to hour + 0.5;
        // with hour 14 the label reads "14:00~15:00".
        drag(24, hour + 1.5f); // the end thumb
        drag(0, hour + 0.5f); // the start thumb
        assertEquals(hour + ":00~" + (hour + 1) + ":00", phone.text(R.id.tv_filter_time));
        phone.tap(R.id.tv_filter_confirm);
        // Of the two orders already matched, only 004 falls due within that hour.
        awaitOrders(0, nos("004"));

        // Clearing resets the time range and every other criterion, so both lists return to their
        // unfiltered contents.
        phone.tap(R.id.iv_filter_btn).tap(R.id.tv_filter_clear);
        assertEquals("已清空筛选", Phone.toast());
        assertEquals("00:00~24:00", phone.text(R.id.tv_filter_time));
        awaitOrders(0, FIRST_PAGE);
        awaitOrders(1, nos("003"));

        // then the day alone: the whole of that day, not the hours chosen before 清空
        phone.tap(R.id.tv_date_select);
        ((DatePicker) find(selector.getWindow().getDecorView(), DatePicker.class)).updateDate(year, month, day);
        phone.tap("确定");
        assertEquals("0:00~24:00", phone.text(R.id.tv_filter_time));
        phone.tap(R.id.tv_filter_confirm);
        // Maps each seed order number to its limitedInHours.
        Map<String, Integer> hoursLeft = new HashMap<>(); // the seed's deadlines
        for (JsonElement order : Phone.seed().getAsJsonArray("orders"))
            hoursLeft.put(order.getAsJsonObject().get("orderNo").getAsString(), order.getAsJsonObject().get("limitedInHours").getAsInt());
        List<String> due = new ArrayList<>(), all = new ArrayList<>(FIRST_PAGE);
        all.addAll(SECOND_PAGE);
        // Keeps, in list order, each order whose deadline (now plus its hours) falls on the chosen
        // day; Calendar.add rolls over days and months, so 30 hours from 20:00 is 02:00 on the day
        // after next.
        for (String no : all) {
            Calendar at = Calendar.getInstance();
            at.add(Calendar.HOUR_OF_DAY, hoursLeft.get(no));
            if (at.get(Calendar.MONTH) == month && at.get(Calendar.DAY_OF_MONTH) == day) due.add(no);
        }
        awaitOrders(0, due);
    }

    @Test
    public void favouriteAndUnfavouriteRefreshBothLists() {
        openOrderCenter();
        // Row 0 is order 001, not yet a favourite.
        TextView like = (TextView) row(0, 0).findViewById(R.id.tv_like);
        assertEquals("收藏", like.getText().toString());
        like.performClick();
        // The favourite is added ahead of 003, and row 0's button then reads 取消收藏 on two lines.
        awaitOrders(1, nos("001", "003"));
        awaitLike(0, 0, "取消\n收藏");

        tapTab("我的收藏");
        // Removing it from the favourites page also resets the button on the first list.
        row(1, 0).findViewById(R.id.iv_like).performClick();
        awaitOrders(1, nos("003"));
        awaitLike(0, 0, "收藏");
    }

    @Test
    public void acceptOrderFromDetail() {
        openOrderCenter();
        row(0, 0).performClick();
        phone.next();
        phone.awaitText(R.id.tv_publisher_name, "上海外联发国际货运有限公司");
        // Calls the publisher's number through ACTION_DIAL with a tel: Uri, which only opens the
        // dialer.
        phone.tap(R.id.tv_call_phone);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13911112222"), dial.getData());

        phone.tap(R.id.tv_accept_order);
        assertTrue(phone.dialogTexts().containsAll(Arrays.asList("接单", "是否接单")));
        // tap(String) looks in the showing dialog first, so this presses the confirm dialog's 确定.
        phone.tap("确定");
        Phone.awaitToast("接单成功");
        assertEquals("已接单", phone.text(R.id.tv_accept_order));
        assertFalse(phone.view(R.id.tv_accept_order).isEnabled());
        assertTrue(phone.view(R.id.v_wait_container).isShown());
        // 30 minutes, of which the first tick may already have passed
        String start = phone.text(R.id.tv_wait_time);
        // The countdown may already have ticked once, so it reads either 30:00 or 29:59.
        assertTrue(start, start.equals("30:00") || start.equals("29:59"));
        // Advancing the main looper's clock by 60 seconds runs a minute of ticks: 30:00 becomes
        // 29:00, and 29:59 becomes 28:59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(start.equals("30:00") ? "29:00" : "28:59", phone.text(R.id.tv_wait_time));

        phone.current.onBackPressed();
        phone.current = main;
        // Row 0 is still 001, and opening it again fetches the order, which now shows it as taken.
        row(0, 0).performClick(); // the list is not refreshed after an accept
        phone.next();
        phone.awaitText(R.id.tv_accept_order, "订单已被别人接走了");
        assertFalse(phone.view(R.id.tv_accept_order).isEnabled());
        assertFalse(phone.view(R.id.v_call_phone_container).isShown());
        phone.current.onBackPressed();
        phone.current = main;

        // Switches to the mine-orders tab, whose own ViewPager holds the list reached below.
        phone.tap(R.id.radiobutton_main_mine_oreder);
        final Fragment unconfirmed = phone.fragment().getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                List<String> nos = new ArrayList<>();
                for (Object o : adapter(unconfirmed).getData()) nos.add(((MyOrderEntity) o).getOrderNo());
                // That list then holds the accepted 001 and order 007.
                return nos.equals(nos("001", "007"));
            }
        });
    }

    /** Each criterion the filter holds becomes one query parameter (box types one each); unset ones are left out. */
    @Test
    public void filterQueryCarriesTheSetCriteriaOnly() {
        // Sets every criterion the filter has; getUrl is the full request URL, whose query is
        // checked parameter by parameter.
        Uri all = Uri.parse(Apis.filterOrders(new OrderFilter().setStore("苏州").setBeginTime("2018-03-05 08:00:00")
                .setEndTime("2018-03-05 09:00:00").setCargoType("export").setPayType("online")
                .setBoxTypes(Arrays.asList("40'GP", "40'RF")).setType("collection").setPage(2).setSize(10)).getUrl());
        assertEquals("/fleet_api/app/orders/boxCenter.do", all.getPath());
        assertEquals("苏州", all.getQueryParameter("store"));
        assertEquals("2018-03-05 08:00:00", all.getQueryParameter("beginTime"));
        assertEquals("2018-03-05 09:00:00", all.getQueryParameter("endTime"));
        assertEquals("export", all.getQueryParameter("cargoType"));
        assertEquals("online", all.getQueryParameter("payType"));
        // Each box type becomes its own boxTypes parameter, read back in order by
        // getQueryParameters.
        assertEquals(Arrays.asList("40'GP", "40'RF"), all.getQueryParameters("boxTypes"));
        assertEquals("collection", all.getQueryParameter("type"));
        assertEquals("2", all.getQueryParameter("page"));
        assertEquals("10", all.getQueryParameter("size"));

        Uri bare = Uri.parse(Apis.filterOrders(new OrderFilter().setType("order").setPage(1).setSize(10)).getUrl());
        // Only the three set fields appear; unset criteria add no parameter, not even an empty
        // one.
        assertEquals(new java.util.HashSet<>(Arrays.asList("type", "page", "size")), bare.getQueryParameterNames());
    }

    /** An order opens only while it was created less than 24 hours ago. */
    @Test
    public void ordersOpenWithinADayOfCreation() {
        // Checks one minute on either side of the 24-hour limit.
        long now = System.currentTimeMillis(), hour = 3600000L;
        assertTrue(DateUtils.clickByCreatedAt(now));
        assertTrue(DateUtils.clickByCreatedAt(now - 24 * hour + 60000));
        assertFalse(DateUtils.clickByCreatedAt(now - 24 * hour - 60000));
    }

    // ---- the lists ----

    static List<String> nos(String... tails) {
        List<String> nos = new ArrayList<>();
        // Each tail is appended to the shared "BX180001" prefix, so "003" gives BX180001003.
        for (String tail : tails) nos.add("BX180001" + tail);
        return nos;
    }

    Fragment page(int index) {
        // FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + position; the
        // lookup returns null for a page not yet created.
        return center.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
    }

    RecyclerView list(int index) {
        return (RecyclerView) page(index).getView().findViewById(R.id.recycler_view);
    }

    /**
     * Static and given a page fragment, so it also serves pages outside center, such as the
     * mine-orders list.
     */
    static ABaseRecyclerViewAdapter<?, ?> adapter(Fragment page) {
        return (ABaseRecyclerViewAdapter<?, ?>) ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).getAdapter();
    }

    List<String> orders(int index) {
        List<String> nos = new ArrayList<>();
        // Reads the adapter's data, not the rows laid out, so off-screen orders are counted too.
        for (OrderEntity order : ((OrderAdapter) list(index).getAdapter()).getData()) nos.add(order.getOrderNo());
        return nos;
    }

    void awaitOrders(final int index, final List<String> expected) {
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                // List equality also checks order, so a reordered list keeps the wait going.
                return orders(index).equals(expected);
            }
        });
    }

    /** Waits until the row's favourite button reads the text. */
    void awaitLike(final int index, final int position, final String text) {
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                // The row is fetched again on each poll, because rebinding may move the list or
                // replace its views.
                return text.equals(((TextView) row(index, position).findViewById(R.id.tv_like)).getText().toString());
            }
        });
    }

    /** The row at that position, scrolled into view. */
    View row(int index, int position) {
        RecyclerView list = list(index);
        // findViewHolderForAdapterPosition finds only laid-out rows, so the list scrolls and the
        // looper runs layout first.
        list.scrollToPosition(position);
        Phone.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    void tapTab(String title) {
        // The tab bar's first child holds one view per tab; each is matched by the first TextView
        // inside it.
        ViewGroup strip = (ViewGroup) ((ViewGroup) phone.view(R.id.pager_tab)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView text = (TextView) find(strip.getChildAt(i), TextView.class);
            if (text.getText().toString().equals(title)) strip.getChildAt(i).performClick();
        }
        Phone.idle();
    }

    void tapBoxType(String boxType) {
        RecyclerView boxes = (RecyclerView) phone.view(R.id.v_box_type).findViewById(R.id.recycler_view);
        for (int i = 0; i < boxes.getAdapter().getItemCount(); i++) {
            // A row outside the laid-out range has no holder, so it is scrolled into view and then
            // looked up again.
            View item = boxes.findViewHolderForAdapterPosition(i) == null ? null : boxes.findViewHolderForAdapterPosition(i).itemView;
            if (item == null) {
                boxes.scrollToPosition(i);
                Phone.idle();
                item = boxes.findViewHolderForAdapterPosition(i).itemView;
            }
            if (((TextView) item).getText().toString().equals(boxType)) {
                item.performClick();
                Phone.idle();
                return;
            }
        }
        // Reached only when no item's text equals the box type.
        throw new AssertionError("no box type " + boxType);
    }

    /** Drags a thumb of the hour range bar from one hour to another. */
    void drag(float fromHour, float toHour) {
        RangeSeekBar bar = phone.view(R.id.range_seekbar);
        float radius = 10 * bar.getResources().getDisplayMetrics().density;
        // The thumbs move between the padding plus a 10 dp radius at each end, so hour 0 and hour
        // 24 sit at those inner edges.
        float left = bar.getPaddingLeft() + radius, right = bar.getWidth() - bar.getPaddingRight() - radius;
        // Linear in hours: with left 30 and right 270 px, hour 15.5 maps to 30 + 240 × 15.5 / 24 =
        // 185; toHour is capped at 24.
        float from = left + (right - left) * fromHour / 24, to = left + (right - left) * Math.min(toHour, 24) / 24;
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one down time, as a single gesture needs, and all use y = 10.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 10, 0));
        Phone.idle();
    }

    // ---- the search screen ----

    /** Types the text into the search field and presses the keyboard's search key; back on the main screen. */
    void search(String text) {
        phone.type(R.id.et_search, text);
        ((TextView) phone.view(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search screen must finish itself; the tests then make main current and run the
        // looper so that it loads the new results.
        assertTrue(phone.current.isFinishing());
        phone.current = main;
        Phone.idle();
    }

    List<Integer> chips() {
        List<Integer> shown = new ArrayList<>();
        for (int id : new int[]{R.id.tv_history1, R.id.tv_history2, R.id.tv_history3, R.id.tv_history4}) {
            // Collects each history chip's visibility in slot order, to compare as one list.
            shown.add(phone.view(id).getVisibility());
        }
        return shown;
    }

    static View find(View root, Class<?> type) {
        // Depth-first, so the first match in layout order is returned, or null when none matches.
        if (type.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
