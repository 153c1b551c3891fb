/*
 * Walks through the wallet screens from the mine tab against a backend started for each test,
 * asserting on what the screens show. Helpers find views by their shown text: findText searches
 * the showing dialog if there is one and the current activity otherwise, and tapCell climbs from a
 * found text to its RecyclerView row and clicks it. The lookup spinners of the add-card form are
 * filled by waiting for each server list before picking from it, and pay taps the pay-password
 * keys one digit at a time. The balances, totals and cards expected depend on the account each
 * test logs in with.
 */
package com.belleren.fleet;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.FleetBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J27-J31: the wallet, bank cards, withdrawal to a card and the income history, from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    /**
     * Created for each test in setUp and stopped in tearDown.
     */
    FleetBackend backend;
    Phone phone = new Phone();

    @Before
    public void setUp() {
        backend = Phone.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Returns the main activity so a test can later go back to the mine tab by setting
     * phone.current to it, as withdrawToAChosenCard does.
     */
    private Activity openWallet(String account) {
        Activity main = phone.mineTab(account);
        phone.tap(R.id.my_wallet).over();
        phone.settle(); // the balance and this user's cards
        return main;
    }

    /** The texts the wallet's cells show, in order. */
    private List<String> walletTexts() {
        // Everything after the withdraw button's text is taken as the cell list, so that text must
        // appear once and before the cells. If it is absent, indexOf gives -1, -1 + 1 = 0, and the
        // whole screen's texts are returned.
        List<String> texts = phone.screenTexts();
        return texts.subList(texts.indexOf("提现") + 1, texts.size());
    }

    /** Taps the list cell that shows the given text. */
    private void tapCell(String word) {
        // Climbs from the text view through its parents until one is a direct child of a
        // RecyclerView, which is the row; clicking that row is what a tap on the cell does. A text
        // not shown, or not inside a list, ends in an AssertionError.
        for (View v = findText(word); v != null; v = (View) v.getParent()) {
            if (v.getParent() instanceof RecyclerView) {
                assertTrue(v.performClick());
                // Runs the main looper so the work the click posts, such as starting a screen, is
                // done before the caller goes on.
                Phone.idle();
                return;
            }
        }
        throw new AssertionError("no cell shows " + word);
    }

    /**
     * While a dialog shows, only that dialog is searched, so texts behind it are not found.
     */
    private TextView findText(String word) {
        return findText(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : phone.current.getWindow().getDecorView(), word);
    }

    /**
     * A depth-first search returning the first TextView whose text equals word exactly. isShown
     * also rejects views with a hidden ancestor.
     */
    private static TextView findText(View root, String word) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(word) && root.isShown()) return (TextView) root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((android.view.ViewGroup) root).getChildAt(i), word);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps a lookup row of the add-card form, waits for the server's list and picks the entry. */
    private void choose(int container, int spinnerId, String entry) {
        phone.tap(container);
        pick(spinnerId, entry);
    }

    /** Picks the entry from the spinner's list. */
    private void pick(int spinnerId, String entry) {
        final Spinner spinner = phone.view(spinnerId);
        // Waits until the spinner holds more than one entry, taken as the sign that the server's
        // list has arrived.
        Phone.waitFor(() -> spinner.getCount() > 1);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Entries are compared with equals against the spinner's items, so the items must be
            // the strings themselves.
            if (entry.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i); // what a tap on the dropdown row does
                Phone.idle();
                return;
            }
        }
        throw new AssertionError(entry + " not offered");
    }

    private void pay(String password) {
        // Each digit is tapped as the view that shows that single character.
        for (char c : password.toCharArray()) phone.tap(String.valueOf(c));
    }

    @Test
    public void walletShowsBalanceAndCardsAndChargeIsNotOpen() {
        openWallet("13800000002");
        assertEquals("我的钱包", phone.text(R.id._ytf_toolbar_title));
        // The balance is shown with grouping and two decimals.
        assertEquals("25,000.00", phone.text(R.id.tv_balance));
        // Awaited because the cards arrive after the balance: two cards of three texts each, then
        // the add-card cell.
        Phone.waitFor(() -> walletTexts().equals(Arrays.asList(
                "中国建设银行", "尾号5678", "借记卡", "招商银行", "尾号5678", "贷记(信用)卡", "添加银行卡")));

        phone.tap(R.id.tv_charge);
        // Searched as shown text, so it is found in a dialog if one is up; the screen's texts
        // become the failure message.
        assertTrue(phone.screenTexts().toString(), findText("充值功能暂未开放") != null);
    }

    @Test
    public void addCardFromTheLookupLists() {
        openWallet("13800000001");
        tapCell("添加银行卡");
        phone.over();
        assertEquals("添加银行卡", phone.text(R.id._ytf_toolbar_title));
        // The masked holder name comes from the server; awaiting it makes sure the form has loaded
        // before typing.
        phone.awaitText(R.id.text_name, "张**");
        phone.type(R.id.sp_card_no, "6228480012345678").type(R.id.sp_card_no2, "6228480012345678");
        choose(R.id.v_province_container, R.id.sp_province_code, "上海市");
        choose(R.id.v_city_container, R.id.sp_city_code, "上海市");
        choose(R.id.v_bank_id_container, R.id.sp_bank_id, "中国工商银行");
        choose(R.id.v_bank_code_container, R.id.sp_bank_code, "中国工商银行上海外高桥支行");
        pick(R.id.sp_province_code, "浙江省"); // another province: the later lists load again, each for the choice before it
        choose(R.id.v_city_container, R.id.sp_city_code, "宁波市");
        choose(R.id.v_bank_id_container, R.id.sp_bank_id, "中国银行");
        choose(R.id.v_bank_code_container, R.id.sp_bank_code, "中国银行宁波海曙支行");
        ((Spinner) phone.view(R.id.sp_card_type)).setSelection(1); // 贷记（信用）卡
        phone.tap(R.id.tv_submit);
        Phone.awaitToast("添加成功！");

        phone.back();
        // Returning to the wallet reloads its list: seven texts are two cards of three texts each,
        // plus the add cell.
        Phone.waitFor(() -> walletTexts().size() == 7);
        // The account's existing card comes first. The new card comes second, shown with the last
        // four digits of the typed number, 5678, and the credit type picked at index 1.
        assertEquals(Arrays.asList("中国工商银行", "尾号4567", "借记卡", "中国银行", "尾号5678", "贷记(信用)卡", "添加银行卡"), walletTexts());
    }

    @Test
    public void addCardChecksEachFieldAndTheServerRefusesABoundCard() {
        openWallet("13800000001");
        tapCell("添加银行卡");
        phone.over();
        // Each submit reveals the next gap in the order the form checks them: card number,
        // matching numbers, province, city, bank, branch. Only the last submit reaches the server.
        phone.tap(R.id.tv_submit);
        assertEquals("请输入卡号！", Phone.toast());
        phone.type(R.id.sp_card_no, "6222021001001234567").type(R.id.sp_card_no2, "6222021001001234568").tap(R.id.tv_submit);
        assertEquals("两次卡号不一致！", Phone.toast());
        phone.type(R.id.sp_card_no2, "6222021001001234567").tap(R.id.tv_submit);
        assertEquals("请选择省份！", Phone.toast());
        choose(R.id.v_province_container, R.id.sp_province_code, "上海市");
        phone.tap(R.id.tv_submit);
        assertEquals("请选择城市！", Phone.toast());
        choose(R.id.v_city_container, R.id.sp_city_code, "上海市");
        phone.tap(R.id.tv_submit);
        assertEquals("请选择总行！", Phone.toast());
        choose(R.id.v_bank_id_container, R.id.sp_bank_id, "中国工商银行");
        phone.tap(R.id.tv_submit);
        assertEquals("请选择支行！", Phone.toast());
        choose(R.id.v_bank_code_container, R.id.sp_bank_code, "中国工商银行上海外高桥支行");
        phone.tap(R.id.tv_submit);
        Phone.awaitToast("添加失败该银行卡已绑定");
        // The form stays open after the refusal, so the user can correct it.
        assertFalse(phone.current.isFinishing());
    }

    @Test
    public void withdrawToAChosenCard() {
        Activity main = openWallet("13800000002");
        phone.tap(R.id.tv_withdraw).over();
        assertEquals("提现", phone.text(R.id._ytf_toolbar_title));
        phone.awaitText(R.id.tv_bank_name, "中国建设银行");
        assertEquals("可用余额 25,000.00 元", phone.text(R.id.tv_balance));
        Activity left = phone.current; // left and opened again: the card chosen next reaches no destroyed screen
        left.onBackPressed();
        phone.back();
        phone.settle(); // the wallet reloads its cards on its return
        // Destroyed explicitly, so anything still aimed at the first withdraw screen would reach a
        // destroyed activity.
        Phone.destroy(left);
        phone.tap(R.id.tv_withdraw).over();

        // Exceptions thrown on this thread while choosing a card are collected, so the assertion
        // below can list them instead of the run stopping.
        final List<Throwable> crashes = new ArrayList<>();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e)); // on Android: the app crashes
        phone.tap(R.id.v_card_selector);
        tapCell("招商银行");
        phone.tap(R.id.tv_select);
        // Reset before asserting, so later failures in this test are reported as usual.
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertEquals(Collections.emptyList(), crashes);
        assertEquals(Arrays.asList("招商银行", "尾号5678", "贷记(信用)卡"),
                Arrays.asList(phone.text(R.id.tv_bank_name), phone.text(R.id.tv_card_no), phone.text(R.id.tv_card_type)));

        phone.type(R.id.et_amount, "100");
        // 100 less the 2 fee leaves 98.00 to arrive.
        assertEquals("扣除2元手续费，实际到账98.00元", phone.text(R.id.tv_tip));
        phone.tap(R.id.submit);
        // The confirm dialog repeats the same figure.
        assertTrue(findText("扣除2元手续费，实际到账98.00元") != null);
        phone.tap("确定");
        // With the right pay password the withdrawal goes through and its result screen opens.
        pay("654321");
        phone.next();
        // The result shows the amount as plain decimal text, 100.0, not in the grouped format.
        assertEquals("100.0", phone.text(R.id.tv_amount));

        // back on the mine tab: the wallet shows the lowered balance, the income history the withdrawal
        phone.current = main;
        phone.tap(R.id.my_wallet).next();
        // 25,000.00 less the 100 withdrawn gives 24,900.00.
        phone.awaitText(R.id.tv_balance, "24,900.00");
        phone.current = main;
        phone.tap(R.id.my_withdraw).next();
        phone.awaitText(R.id.tv_withdraw_total, "2,475.00");
    }

    @Test
    public void withdrawChecksTheAmountAndThePayPassword() {
        openWallet("13800000001");
        phone.tap(R.id.tv_withdraw).over();
        Phone.waitFor(() -> phone.text(R.id.tv_bank_name).length() > 0);
        // 1.5 is below the 2.00 fee, so it is refused before any dialog opens.
        phone.type(R.id.et_amount, "1.5").tap(R.id.submit);
        assertEquals("提现金额不足以抵扣提现手续费2.00元！", Phone.toast());
        // 1580.51 is one cent over this account's limit. The balance line turns into the
        // over-limit notice as soon as it is typed, and the submit is refused with no dialog.
        phone.type(R.id.et_amount, "1580.51");
        assertEquals("余额已超过可提现余额", phone.text(R.id.tv_balance));
        phone.tap(R.id.submit);
        assertEquals("请输入可用金额！", Phone.toast());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // 1580.5, exactly the limit, is accepted and leads through the confirm dialog to the pay
        // dialog.
        phone.type(R.id.et_amount, "1580.5").tap(R.id.submit).tap("确定");
        // Kept to check that a wrong password closes the pay dialog.
        Dialog payDialog = ShadowDialog.getLatestDialog();
        pay("111111");
        Phone.awaitToast("提现失败:支付密码错误");
        assertFalse(payDialog.isShowing());
    }

    @Test
    public void unbindTheTappedCard() {
        openWallet("13800000002");
        tapCell("招商银行");
        tapCell("招商银行"); // tapped twice: two screens of the card, one over the other
        phone.over();
        phone.over();
        assertEquals("银行卡解绑", phone.text(R.id._ytf_toolbar_title));
        assertEquals(Arrays.asList("招商银行", "尾号5678", "贷记(信用)卡"),
                Arrays.asList(phone.text(R.id.tv_bank_name), phone.text(R.id.tv_card_no), phone.text(R.id.tv_card_type)));
        phone.tap(R.id.tv_unbind);
        assertTrue(findText("确认解除绑定？") != null);
        // Unbinding from the top screen removes the card on the server, so the second screen below
        // asks for a card that no longer exists.
        phone.tap("确定解绑");
        Phone.awaitToast("解绑成功");
        phone.back();
        phone.tap(R.id.tv_unbind).tap("确定解绑"); // the first screen's card is gone by now
        Phone.awaitToast("解绑失败银行卡不存在");

        // Leaves both card screens to get back to the wallet, which reloads its list.
        phone.current.onBackPressed();
        phone.back();
        // One card of three texts plus the add cell makes four.
        Phone.waitFor(() -> walletTexts().size() == 4);
        assertEquals(Arrays.asList("中国建设银行", "尾号5678", "借记卡", "添加银行卡"), walletTexts());
    }

    @Test
    public void incomeHistoryPagesAndDetail() {
        phone.mineTab("13800000001");
        phone.tap(R.id.my_withdraw).next();
        assertEquals("我的收益", phone.text(R.id._ytf_toolbar_title));
        phone.awaitText(R.id.tv_withdraw_total, "6,960.00");
        final RecyclerView list = phone.view(R.id.recycler_view);
        // The first page holds ten rows.
        Phone.waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertTrue(phone.screenTexts().containsAll(Arrays.asList("1,710.00", "BX180001013")));

        // Scrolling to the end asks for the next page, which brings the count to eleven; a pull to
        // refresh then starts over with the first page of ten.
        list.scrollBy(0, 100000); // to the end of the page: the next page loads
        Phone.waitFor(() -> list.getAdapter().getItemCount() == 11);
        list.scrollBy(0, -100000);
        Phone.pullToRefresh(list);
        Phone.waitFor(() -> list.getAdapter().getItemCount() == 10);

        tapCell("BX180001013");
        phone.next();
        assertEquals("收益详情", phone.text(R.id._ytf_toolbar_title));
        phone.awaitText(R.id.tv_order_no, "BX180001013");
        // The detail screen shows money as plain decimal text after the currency sign, 1710.0,
        // unlike the grouped 1,710.00 in the list.
        assertEquals("￥1710.0", phone.text(R.id.tv_income));
        assertEquals("高速过路费", phone.text(R.id.tv_receiver_prepay_name));
        assertEquals("￥120.0", phone.text(R.id.tv_receiver_prepay));
        // The tap is made again on each try until the photo view becomes visible.
        Phone.waitFor(() -> {
            phone.tap(R.id.iv_receiver_prepay_img);
            return phone.view(R.id.photo_view).getVisibility() == View.VISIBLE;
        });
    }
}
