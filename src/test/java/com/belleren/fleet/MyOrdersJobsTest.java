/*
 * Robolectric tests of the My orders tab: the order lists split by state into tabs, paging and
 * pull to refresh, and the order detail with the work each state allows. logIn launches the app,
 * logs in and selects the tab; tab finds the MainMyOrders fragment in main, selects a state by its
 * tab text and waits for that page's list; open clicks an order's row and keeps the detail
 * activity in detail; back returns to main. Screens opened from the detail, for driver, seal,
 * receipt and prepay, are checked field by field and then through what the detail shows after
 * returnTo. The FleetBackend is started per test from the seed, edited first when a test needs
 * more data, and stopped in tearDown.
 */
package com.belleren.fleet;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleren.fleet.adapter.MyOrderAdapter;
import com.belleren.fleet.fragment.MainMyOrders;
import com.belleren.fleet.model.UserModel;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.FleetBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My orders (J17-J25): the lists by state, the accepted order's detail and the work on it. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersJobsTest {
    /**
     * Both accounts log in with the same password in logIn; ACTIONS are the work buttons of an
     * accepted order in transit, checked as all present or all absent.
     */
    static final String DRIVER = "13800000001", FLEET = "13800000002";
    static final List<String> ACTIONS = Arrays.asList("输入司机信息", "输入箱号、封号信息", "跳过", "输入垫款信息", "输入回单信息", "运输完成");
    /**
     * Stays null until a test starts a backend, so tearDown skips the stop when none was started.
     */
    FleetBackend backend;
    Phone phone = new Phone();
    /**
     * Kept so that returnTo can bring back the main tabs or the order detail after a sub-screen
     * closes.
     */
    Activity main, detail;

    @Before
    public void setUp() {
        UserModel.getInstance().loginOut();
    }

    @After
    public void tearDown() {
        if (backend != null) backend.stop();
    }

    @Test
    public void myOrdersListByStateWithPagesRefreshAndLoadMore() {
        // the seed, with ten more finished orders of the driver: eleven make two pages of ten
        JsonObject seed = Phone.seed();
        // BX180001013 must be in the seed; if it is missing, finished stays null and deepCopy
        // below throws.
        JsonArray orders = seed.getAsJsonArray("orders");
        JsonObject finished = null;
        for (int i = 0; i < orders.size(); i++) if (orders.get(i).getAsJsonObject().get("orderNo").getAsString().equals("BX180001013")) finished = orders.get(i).getAsJsonObject();
        for (int i = 0; i < 10; i++) {
            // Ten copies, BX180001200 to BX180001209, with 100 to 109 minutes since acceptance;
            // with the original they are eleven finished orders, so a page of ten leaves one for
            // the second page.
            JsonObject o = finished.deepCopy();
            o.addProperty("orderNo", "BX18000120" + i);
            o.addProperty("acceptedMinutesAgo", 100 + i);
            orders.add(o);
        }
        backend = Phone.backend(seed);
        logIn(DRIVER);

        RecyclerView list = tab("待确认");
        assertEquals(Arrays.asList("BX180001007"), orderNos(list));
        // Each row's text is checked, not the adapter data, because the order number is in the
        // data but not shown while the order is unconfirmed.
        assertFalse(row(list, 0).contains("BX180001007")); // order number hidden while unconfirmed
        assertTrue(row(list, 0).contains("进口提重 40'HC 26 ￥1,900.00 上海市嘉定区安亭镇墨玉路185号 洋山港三期"));
        assertEquals(Arrays.asList("BX180001008", "BX180001009"), orderNos(tab("运输中")));
        assertTrue(row(tab("运输中"), 1).startsWith("BX180001009 出口装箱 20'GP"));
        assertEquals(Arrays.asList("BX180001011", "BX180001016"), orderNos(tab("待结算")));
        assertEquals(Arrays.asList("BX180001015"), orderNos(tab("已取消")));

        final RecyclerView done = tab("已完成");
        // Only the first page is loaded, 10 of the 11.
        assertEquals(10, done.getAdapter().getItemCount());
        done.scrollBy(0, 100000); // to the end: the next page comes
        Phone.waitFor(() -> done.getAdapter().getItemCount() == 11);
        done.scrollBy(0, 100000);
        Phone.idle();
        // The original order ends the list once the second page is in, while the copies come
        // first.
        assertTrue(row(done, done.getChildCount() - 1).startsWith("BX180001013"));
        done.scrollBy(0, -100000); // back to the top, where the list is pulled down
        Phone.pullToRefresh(done);
        // The pull reloads from the first page, so the count falls back from 11 to 10, led by
        // BX180001200.
        Phone.waitFor(() -> done.getAdapter().getItemCount() == 10);
        assertEquals("BX180001200", orderNos(done).get(0));
        // A second page is requested and the pull then starts a first-page load before that
        // request has answered.
        done.scrollBy(0, 100000); // the next page asked for, and the list pulled down while it is out
        done.scrollBy(0, -100000);
        Phone.pullToRefresh(done);
        phone.settle();
        done.scrollBy(0, 100000); // each answer ended its own wait, so the end gives the next page again
        Phone.waitFor(() -> done.getAdapter().getItemCount() == 11);
        assertEquals("BX180001200", orderNos(done).get(0));

        // An order from the in-transit tab opens with its work buttons and without the accept
        // button.
        open("运输中", "BX180001008"); // opens as an accepted order: the work on it, no accepting
        assertTrue(phone.screenTexts().containsAll(ACTIONS));
        assertFalse(phone.screenTexts().contains("接单"));
    }

    @Test
    public void detailOffersWhatTheOrdersStateCallsFor() {
        backend = Phone.backend();
        logIn(DRIVER);
        open("待确认", "BX180001007");
        assertTrue(phone.view(R.id.v_wait_container).isShown());
        // The pending order shows its waiting block and a countdown text, and none of the work
        // buttons.
        Phone.waitFor(() -> phone.text(R.id.tv_wait_time).length() > 0); // counting down the publisher's confirmation
        assertTrue(Collections.disjoint(phone.screenTexts(), ACTIONS));
        back();
        // This order has driver, seal and prepay already entered and is offline, so no receipt
        // entry shows, and the completion it reported leaves it waiting for the publisher.
        open("运输中", "BX180001009"); // driver, seal and prepay in, offline: no receipt; completion reported
        List<String> texts = phone.screenTexts();
        assertTrue(texts.contains("等待甲方确认"));
        assertTrue(Collections.disjoint(texts, ACTIONS));
        assertFalse(texts.contains("回单信息"));
        back();
        open("待结算", "BX180001016");
        texts = phone.screenTexts();
        assertTrue(texts.contains("结算审核失败，请联系客服"));
        // Under the rule in the comment, a shown ￥2,280.00 means a freight of 2,400, since 2,400 ×
        // 0.95 = 2,280.
        assertTrue(texts.contains("￥2,280.00")); // freight less 5%
        assertFalse(texts.contains("申请结算"));
        back();
        open("已完成", "BX180001013");
        texts = phone.screenTexts();
        // Under the same rule the freight is 1,800: 1,800 × 0.95 = 1,710, plus the 120 prepaid
        // gives 1,830.
        assertTrue(texts.contains("￥1,830.00")); // freight less 5%, plus the 120 prepaid
        assertFalse(texts.contains("申请结算") || texts.contains("确认收款") || texts.contains("取消订单"));
        back();
        open("已取消", "BX180001015");
        // A cancelled order shows the publisher's block and hides the block of the user's own
        // work.
        assertTrue(phone.view(R.id.v_publisher_container).isShown());
        assertFalse(phone.view(R.id.v_myorder_container).isShown());
    }

    @Test
    public void transitCompleteWaitsForThePublisher() {
        backend = Phone.backend();
        logIn(DRIVER);
        open("运输中", "BX180001008");
        phone.tap("运输完成");
        // After 运输完成 the detail waits for the publisher, and the button is gone.
        phone.awaitShown("等待甲方确认");
        assertFalse(phone.screenTexts().contains("运输完成"));
    }

    @Test
    public void confirmingReceivablesFinishesAnOfflineOrder() {
        backend = Phone.backend();
        logIn(FLEET);
        // The fleet account confirms payment of an offline order; the confirm block is then
        // disabled, and the order shows up in the finished tab.
        open("待结算", "BX180001012");
        phone.tap("确认收款");
        Phone.awaitToast("成功");
        assertFalse(phone.view(R.id.v_submit_receivable_container).isEnabled());
        back();
        final RecyclerView done = tab("已完成");
        Phone.waitFor(() -> orderNos(done).contains("BX180001012"));
    }

    @Test
    public void requestingSettlementOfAnOnlineOrder() {
        backend = Phone.backend();
        logIn(DRIVER);
        open("待结算", "BX180001011");
        // The first prepay view is kept so the reload can be seen: the waitFor below passes once
        // that view is replaced or more views are added.
        final ViewGroup prepays = phone.view(R.id.v_prepay_container);
        final View first = prepays.getChildAt(0);
        phone.tap("申请结算");
        Phone.awaitToast("已提交申请");
        phone.awaitShown("结算申请已提交");
        assertFalse(phone.screenTexts().contains("申请结算"));
        Phone.waitFor(() -> prepays.indexOfChild(first) < 0 || prepays.getChildCount() > 1); // reloaded
        // Opening the prepay list after the reload shows 更换轮胎 once, so the reload replaces the
        // earlier rows rather than adding to them.
        phone.tap(R.id.v_prepay_btn); // the reloaded detail lists the prepay once
        assertEquals(1, Collections.frequency(phone.screenTexts(), "更换轮胎"));
    }

    @Test
    public void assigningTheDriverWithItsChecks() {
        backend = Phone.backend();
        logIn(DRIVER);
        open("运输中", "BX180001008");
        // The driver screen checks plate, driver name and mobile in that order, each toast read
        // right after its tap.
        phone.tap("输入司机信息");
        phone.next();
        phone.tap(R.id.tv_submit);
        assertEquals("请输入 车牌 ", Phone.toast());
        phone.type(R.id.et_driver_license_number, "沪B54321").tap(R.id.tv_submit);
        assertEquals("请输入 司机姓名 ", Phone.toast());
        phone.type(R.id.et_driver_name, "李师傅").tap(R.id.tv_submit);
        assertEquals("请输入 司机手机号 ", Phone.toast());
        phone.type(R.id.et_driver_mobile, "13912345678").tap(R.id.tv_submit);
        Phone.awaitToast("提交成功");
        // Back on the detail the entered driver shows, and its entry button is gone.
        phone.returnTo(detail);
        phone.awaitText(R.id.tv_driver_license_number, "沪B54321");
        assertEquals("李师傅", phone.text(R.id.tv_driver_name));
        assertEquals("13912345678", phone.text(R.id.tv_driver_mobile));
        assertFalse(phone.screenTexts().contains("输入司机信息"));
    }

    @Test
    public void sealWithBoxNumberAndTwoPhotos() {
        backend = Phone.backend();
        logIn(DRIVER);
        open("运输中", "BX180001008");
        phone.tap("输入箱号、封号信息");
        phone.next();
        phone.tap(R.id.tv_submit);
        assertEquals("请输入 箱号 ", Phone.toast());
        phone.type(R.id.tv_seal_box_no, "TGHU7654321").tap(R.id.tv_submit);
        assertEquals("请输入 封号 ", Phone.toast());
        // The message is typed with a line break, and the detail shows it without one.
        phone.type(R.id.tv_seal_no, "FS654321").type(R.id.tv_seal_message, "铅封完好\n无破损").tap(R.id.tv_submit);
        assertEquals("请上传 报箱照片", Phone.toast());
        // Each photo gets its own colour so that enlarged can tell which picture a thumbnail
        // opens: red for the seal image, blue for the box image.
        phone.pickPhoto((ImageView) phone.view(R.id.iv_seal_img), "相册", Color.RED).tap(R.id.tv_submit);
        assertEquals("请上传 封号照片", Phone.toast());
        phone.pickPhoto((ImageView) phone.view(R.id.iv_seal_box_img), "相册", Color.BLUE).tap(R.id.tv_submit);
        Phone.awaitToast("提交成功");
        phone.returnTo(detail);
        phone.awaitText(R.id.tv_seal_box_no, "TGHU7654321");
        assertEquals("FS654321", phone.text(R.id.tv_seal_no));
        assertEquals("铅封完好无破损", phone.text(R.id.tv_seal_message));
        assertFalse(phone.screenTexts().contains("输入箱号、封号信息"));
        assertEquals(Color.RED, enlarged(R.id.iv_seal_img));
        phone.current.onBackPressed(); // closes the photo, not the screen
        assertFalse(phone.view(R.id.photo_view).isShown());
        assertFalse(phone.current.isFinishing());
        assertEquals(Color.BLUE, enlarged(R.id.iv_seal_box_img));
    }

    @Test
    public void receiptWithThreePhotos() {
        backend = Phone.backend();
        logIn(DRIVER);
        open("运输中", "BX180001008");
        phone.tap("输入回单信息");
        phone.next();
        phone.tap(R.id.tv_submit);
        assertEquals("请上传 装箱单照片", Phone.toast());
        phone.pickPhoto((ImageView) phone.view(R.id.iv_packing_img), "相册", Color.RED).tap(R.id.tv_submit);
        assertEquals("请上传 设备交接单照片", Phone.toast());
        // The middle photo goes through 拍照 while the others use 相册, so both ways of picking are
        // covered.
        phone.pickPhoto((ImageView) phone.view(R.id.iv_receipt_img), "拍照", Color.GREEN).tap(R.id.tv_submit);
        assertEquals("请上传 签收单照片", Phone.toast());
        phone.pickPhoto((ImageView) phone.view(R.id.iv_sign_img), "相册", Color.BLUE).tap(R.id.tv_submit);
        Phone.awaitToast("提交成功");
        phone.returnTo(detail);
        Phone.waitFor(() -> !phone.screenTexts().contains("输入回单信息"));
        assertEquals(Color.RED, enlarged(R.id.iv_packing_img));
        phone.current.onBackPressed();
        assertEquals(Color.GREEN, enlarged(R.id.iv_receipt_img));
        phone.current.onBackPressed();
        assertEquals(Color.BLUE, enlarged(R.id.iv_sign_img));
    }

    @Test
    public void receiptRefusedKeepsTheScreenAndItsPhotos() {
        backend = Phone.backend();
        logIn(DRIVER);
        open("运输中", "BX180001008");
        phone.tap("输入回单信息");
        phone.next();
        phone.pickPhoto((ImageView) phone.view(R.id.iv_packing_img), "相册", Color.RED);
        phone.pickPhoto((ImageView) phone.view(R.id.iv_receipt_img), "相册", Color.GREEN);
        phone.pickPhoto((ImageView) phone.view(R.id.iv_sign_img), "相册", Color.BLUE);
        // The order is cancelled on the backend while the receipt screen is open, so only the
        // server's answer can refuse the submit.
        backend.cancelOrder("BX180001008"); // meanwhile the publisher cancels the order
        phone.tap(R.id.tv_submit);
        Phone.awaitToast("提交失败订单不在运输中");
        assertFalse(phone.current.isFinishing());
    }

    @Test
    public void prepayRowsWithTheirChecksAndTotalCap() {
        backend = Phone.backend();
        logIn(DRIVER);
        open("运输中", "BX180001008");
        // 输入垫款信息 first asks for confirmation, and 确认 opens the prepay screen.
        phone.tap("输入垫款信息").tap("确认");
        phone.next();
        final RecyclerView rows = phone.view(R.id.recyclerview);
        phone.tap(R.id.tv_submit);
        // The prepay screen's toasts have two spaces after 请输入, unlike the other screens, and are
        // compared exactly.
        assertEquals("请输入  垫款项目", Phone.toast());
        ((EditText) prepayField(rows, 0, R.id.et_receiver_prepay_name)).setText("更换轮胎");
        phone.tap(R.id.tv_submit);
        assertEquals("请输入  垫付金额", Phone.toast());
        EditText money = prepayField(rows, 0, R.id.et_receiver_prepay);
        // Typed one character at a time, so the field's input rule acts on each one: from
        // "1a2000.505" the letter and the third decimal are refused, which leaves "12000.50".
        for (char c : "1a2000.505".toCharArray()) money.getText().append(c); // a money amount only
        assertEquals("12000.50", money.getText().toString());
        phone.tap(R.id.tv_submit);
        assertEquals("请上传 单据照片照片", Phone.toast());
        phone.pickPhoto((ImageView) prepayField(rows, 0, R.id.iv_receiver_prepay_img), "相册", Color.RED);
        phone.tap(R.id.tv_add);
        // The add tap puts a second row after the first.
        Phone.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        ((EditText) prepayField(rows, 1, R.id.et_receiver_prepay_name)).setText("吊装费");
        ((EditText) prepayField(rows, 1, R.id.et_receiver_prepay)).setText("8000");
        phone.pickPhoto((ImageView) prepayField(rows, 1, R.id.iv_receiver_prepay_img), "相册", Color.GREEN);
        // The first tap adds a third row; the second is refused with the toast, so three rows is
        // the most.
        phone.tap(R.id.tv_add).tap(R.id.tv_add);
        assertEquals("最多添加三项", Phone.toast());
        // With row 0 gone, the second row (吊装费, 8000) becomes row 0, and the empty third row
        // becomes row 1, which is filled next.
        prepayField(rows, 0, R.id.tv_del).performClick(); // the rows below move up
        Phone.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        ((EditText) prepayField(rows, 1, R.id.et_receiver_prepay_name)).setText("更换轮胎");
        ((EditText) prepayField(rows, 1, R.id.et_receiver_prepay)).setText("12000.5");
        phone.pickPhoto((ImageView) prepayField(rows, 1, R.id.iv_receiver_prepay_img), "相册", Color.RED);
        phone.tap(R.id.tv_submit);
        // 8000 + 12000.5 = 20000.5, above the 20000 total, so the submit is refused.
        assertEquals("垫款总额最高2万", Phone.toast());
        ((EditText) prepayField(rows, 1, R.id.et_receiver_prepay)).setText("12000"); // 20000 in all
        ((EditText) prepayField(rows, 0, R.id.et_receiver_prepay_name)).setText(""); // but not the last row
        // Every row's name is checked, not only the last row's.
        phone.tap(R.id.tv_submit);
        assertEquals("请输入  垫款项目", Phone.toast());
        ((EditText) prepayField(rows, 0, R.id.et_receiver_prepay_name)).setText("吊装费");
        phone.tap(R.id.tv_submit);
        Phone.awaitToast("提交成功");
        phone.returnTo(detail);
        final ViewGroup prepays = phone.view(R.id.v_prepay_container);
        Phone.waitFor(() -> prepays.getChildCount() == 2);
        // The detail lists the rows in their final order, each amount with one decimal: 8000 shows
        // as 8000.0.
        assertEquals("吊装费 ￥8000.0", texts(prepays.getChildAt(0)));
        assertEquals("更换轮胎 ￥12000.0", texts(prepays.getChildAt(1)));
        assertFalse(phone.screenTexts().contains("跳过"));
        final ImageView second = (ImageView) prepays.getChildAt(1).findViewById(R.id.iv_receiver_prepay_img);
        // Row 1's picked photo was red, and the detail's second prepay enlarges to it.
        assertEquals(Color.RED, enlarged(second));
    }

    @Test
    public void skippingPrepayIsKept() {
        backend = Phone.backend();
        logIn(DRIVER);
        open("运输中", "BX180001008");
        // 跳过 first asks for confirmation in an alert.
        phone.tap("跳过");
        assertEquals("确定不输入垫付信息吗？", phone.text(R.id._ytf_tv_dialog_alert_default_content));
        phone.tap("确认");
        assertFalse(phone.screenTexts().contains("输入垫款信息"));
        phone.settle(); // the skip is sent, its answer shows nothing
        back();
        open("运输中", "BX180001008");
        // After the reopening, the kept skip hides both prepay buttons and the receipt entry is
        // offered.
        assertFalse(phone.screenTexts().contains("跳过") || phone.screenTexts().contains("输入垫款信息"));
        assertTrue(phone.screenTexts().contains("输入回单信息"));
    }

    // ---- the user's moves on these screens ----

    private void logIn(String user) {
        // Keeps the main screen from the login, which back and myOrders go on to use.
        phone.launch();
        main = phone.login(user, "abc123");
        phone.tap(R.id.radiobutton_main_mine_oreder);
    }

    /**
     * Searches main's fragments rather than the current activity, so it works while a detail is
     * open on top; throws an AssertionError when no MainMyOrders is attached.
     */
    private Fragment myOrders() {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof MainMyOrders) return f;
        throw new AssertionError("no 我的接单");
    }

    /** Taps the state's tab; its list once loaded, or reloaded if it was loaded before, with no load running. */
    private RecyclerView tab(String state) {
        // The tab's position is found by its text, which must match exactly; with no match
        // getTabAt gives null and the loop fails.
        final Fragment orders = myOrders();
        TabLayout tabs = (TabLayout) orders.getView().findViewById(R.id.pager_tab);
        int at = 0;
        while (!tabs.getTabAt(at).getText().toString().equals(state)) at++;
        // FragmentPagerAdapter tags each page it creates this way, with the pager's id and the
        // page's position.
        final String tag = "android:switcher:" + R.id.viewpager + ":" + at;
        // No reload is awaited when the tab is already selected or its page does not exist yet;
        // otherwise the page's next onChanged, from the reload the selection starts, marks it
        // loaded.
        final boolean[] loaded = {tabs.getSelectedTabPosition() == at || list(orders, tag) == null};
        if (!loaded[0]) list(orders, tag).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onChanged() {
                loaded[0] = true;
            }
        });
        tabs.getTabAt(at).select();
        // The wait also needs at least one row shown, so this helper only works for states whose
        // list has orders.
        Phone.waitFor(() -> loaded[0] && list(orders, tag) != null && list(orders, tag).getChildCount() > 0);
        phone.settle(); // and the reload that selecting the tab asks for: its list has one load at a time
        return list(orders, tag);
    }

    /**
     * Null while the page fragment or its view has not been made, which the wait in tab relies on.
     */
    private static RecyclerView list(Fragment orders, String tag) {
        Fragment page = orders.getChildFragmentManager().findFragmentByTag(tag);
        return page == null || page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.recycler_view);
    }

    /**
     * Reads the adapter's items, so rows that are off screen are counted too.
     */
    private static List<String> orderNos(RecyclerView list) {
        MyOrderAdapter adapter = (MyOrderAdapter) list.getAdapter();
        List<String> nos = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) nos.add(adapter.get(i).getOrderNo());
        return nos;
    }

    /**
     * at is a child index among the views on screen, not an adapter position; the two agree only
     * while the list is scrolled to the top.
     */
    private static String row(RecyclerView list, int at) {
        return texts(list.getChildAt(at));
    }

    /** Opens the order's row in the state's tab and waits for its detail. */
    private void open(String state, String orderNo) {
        // The row is scrolled to and laid out first, so that its view holder exists for the click.
        RecyclerView list = tab(state);
        int at = orderNos(list).indexOf(orderNo);
        list.scrollToPosition(at);
        Phone.idle();
        list.findViewHolderForAdapterPosition(at).itemView.performClick();
        // The opened activity is kept, and its business type text being filled is taken as the
        // sign that the detail has loaded.
        detail = phone.next();
        Phone.waitFor(() -> phone.text(R.id.tv_business_type).length() > 0);
    }

    /** Back from the detail to the main tabs. */
    private void back() {
        // Only the detail is closed; returnTo then makes main the current screen again.
        phone.current.onBackPressed();
        phone.returnTo(main);
    }

    /** Taps a loaded thumbnail; the colour of the picture the full-screen photo view then shows. */
    private int enlarged(int thumbnail) {
        return enlarged((ImageView) phone.view(thumbnail));
    }

    private int enlarged(final ImageView thumbnail) {
        // The photo view is looked up on the current screen, so this works on the detail after its
        // thumbnails have loaded.
        final ImageView photo = phone.view(R.id.photo_view);
        // The click is repeated inside the wait, because a thumbnail with no picture yet does not
        // open the photo view.
        Phone.waitFor(() -> thumbnail.performClick() && photo.isShown()); // it enlarges once its picture is in
        // The pixel at (0,0) is compared with the colour the photo was picked with.
        return ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /** A view of the prepay screen's row, scrolled to. */
    private static <V extends View> V prepayField(RecyclerView rows, int row, int id) {
        // A row off screen has no view holder, so the list is scrolled and laid out before the
        // lookup; the cast to V is unchecked.
        rows.scrollToPosition(row);
        Phone.idle();
        return (V) rows.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    /**
     * Walks the view tree depth first and joins the texts of shown, non-empty TextViews with
     * single spaces: texts "A", "" and "B" give "A B", and hidden views add nothing.
     */
    private static String texts(View root) {
        StringBuilder all = new StringBuilder();
        if (root instanceof TextView && root.isShown() && ((TextView) root).length() > 0)
            all.append(((TextView) root).getText()).append(' ');
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) all.append(texts(((ViewGroup) root).getChildAt(i))).append(' ');
        return all.toString().trim().replaceAll(" +", " ");
    }
}
