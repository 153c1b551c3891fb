/*
 * Drives the settings screens of a logged-in user through Robolectric against a local backend that
 * each test starts in setUp and stops in tearDown. The helpers build on one another: settings()
 * logs in and keeps the settings activity in a field, open() returns to that activity to reach an
 * entry, and submitExpecting() and smsCode() read the toast that a submit or a code request
 * leaves. Most tests fill a form one gap at a time and check the message each check gives before
 * the next field is filled. They end with a server-side change, such as a new password, phone or
 * pay password, that a later login or submit depends on.
 */
package com.belleren.fleet;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.belleren.fleet.activitys.HtmlActivity;
import com.belleren.fleet.activitys.MainActivity;
import com.belleren.fleet.dialog.FDialog;
import com.belleren.fleet.fragment.AboutFragment;
import com.belleren.fleet.fragment.ChangePasswordFragment;
import com.belleren.fleet.fragment.ChangePayPasswordFragment;
import com.belleren.fleet.fragment.ChangePhoneFragment;
import com.belleren.fleet.fragment.LoginFragment;
import com.belleren.fleet.fragment.ResetPayPasswordFragment;
import com.belleren.fleet.model.UserModel;
import com.tornerio.android.ui.fragment.BaseToolBarHtmlFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.FleetBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J35 settings, J36/J37 password and phone, J38 pay password, J39 about, J40 web page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Created for each test in setUp and stopped in tearDown; one test also stops it early to cut
     * the network.
     */
    FleetBackend backend;
    /**
     * JUnit makes a new instance for each test method, so each test gets its own phone and its
     * current screen does not carry over.
     */
    Phone phone = new Phone();
    /**
     * Set by settings() and read by open(), which needs it to come back to this screen after an
     * entry's screen has been opened over it.
     */
    Activity settings;

    @Before
    public void setUp() {
        backend = Phone.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Logs in from the app's start, opens the mine tab's settings and waits for the requests it starts (its certification lookup). */
    private void settings(String account) {
        phone.mineTab(account);
        phone.tap(R.id.iv_setting);
        settings = phone.next();
        // The pay-password entries answer according to this lookup, so tests tap them only after
        // it has settled.
        phone.settle();
    }

    /** Back to the settings screen (closing the one on top) and opens one of its entries. */
    private void open(int entry, Class<?> screen) {
        phone.open(settings, entry);
        phone.assertShows(screen);
    }

    /**
     * The toast is read at once, not awaited, so this suits only checks that fail before any
     * request is sent; server answers are read with awaitToast instead.
     */
    private void submitExpecting(String toast) {
        phone.tap(R.id.submit);
        assertEquals(toast, Phone.toast());
    }

    /**
     * Asks for a code for the screen's number and waits for the sent toast. toastShown clears that
     * toast so the next toast check reads a new one. The code is then read from the backend for
     * 13800000001 with null as its second argument (the phone change passes change_mobile there),
     * so this suits only screens logged in as that account.
     */
    private String smsCode() {
        phone.tap(R.id.get_verify);
        Phone.awaitToast("验证码已发送至您的手机，注意查收！");
        Phone.toastShown();
        return backend.smsCode("13800000001", null);
    }

    /** Asks for a code, leaves the screen and opens it again within the minute: its own code button counts down and is free again after it. */
    private void codeAgainOnReopening(int entry, Class<?> screen) {
        phone.tap(R.id.get_verify);
        // Leaves while the first request's countdown runs; the reopened screen must run a
        // countdown of its own.
        phone.leave();
        open(entry, screen);
        phone.tap(R.id.get_verify);
        phone.settle();
        // Clears the sent toast so later assertions read new ones.
        Phone.toastShown();
        // Advancing the main looper 61 seconds, just past the minute, lets the countdown from the
        // second request run out; only then must the button be enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(phone.view(R.id.get_verify).isEnabled());
    }

    @Test
    public void settingsGatePayPasswordsOnCertificationAndShowAbout() {
        // This account gets the certification prompt from both pay-password entries instead of
        // their screens opening.
        settings("13800000006");
        phone.tap(R.id.change_pay_password);
        assertEquals("请前往认证！", Phone.toast());
        // Cleared so the next assertion reads the second tap's toast, not the first one's.
        Phone.toastShown();
        phone.tap(R.id.reset_pay_password);
        assertEquals("请前往认证！", Phone.toast());

        open(R.id.about_our, AboutFragment.class);
        assertEquals("1.0.3", phone.text(R.id.tv_version));

        // with no network the gates' phone lookup fails: they say so and leave no waiting dialog
        settings("13800000001");
        // Stopped only after the settings screen has settled: the screen is open, but the lookup
        // each entry starts on a tap now fails.
        backend.stop();
        phone.tap(R.id.change_pay_password);
        Phone.awaitToast("网络不可用");
        assertTrue(phone.dialogTexts().isEmpty());
        Phone.toastShown();
        phone.tap(R.id.reset_pay_password);
        Phone.awaitToast("网络不可用");
        assertTrue(phone.dialogTexts().isEmpty());
    }

    @Test
    public void changeLoginPasswordThenLogInWithTheNewOne() {
        settings("13800000001");
        open(R.id.change_password, ChangePasswordFragment.class);
        // Each submit fills one more field, so the checks show up in the order the screen applies
        // them: old password, new password, format, then match. The old password goes into the
        // view whose id is phone.
        submitExpecting("请输入 原密码！");
        phone.type(R.id.phone, "abc999");
        submitExpecting("请输入密码！");
        phone.type(R.id.password, "abcdef");
        // abcdef has letters only, so the digits-and-letters rule refuses it; abc456 below passes.
        submitExpecting("密码格式错误\n密码为6位及以上数字加字母组成！");
        phone.type(R.id.password, "abc456").type(R.id.password_again, "abc457");
        submitExpecting("两次密码不一致！");
        phone.type(R.id.password_again, "abc456");
        phone.tap(R.id.submit);
        // abc999 is not the account's password, so the server refuses it; abc123 is, as the login
        // in changePhoneWithSmsCodeThenLogInWithIt also shows.
        Phone.awaitToast("原密码错误");

        phone.type(R.id.phone, "abc123");
        phone.tap(R.id.submit);
        // Success shows a dialog rather than a toast; the login screen opens only after its button
        // is tapped.
        Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("密码修改成功，请重新登录", phone.text(R.id._ytf_tv_dialog_alert_default_title));
        phone.tap("去登录");
        phone.next();
        phone.assertShows(LoginFragment.class);
        // The new password must now log in and reach the main screen.
        phone.login("13800000001", "abc456");
        assertEquals(MainActivity.class, phone.current.getClass());
    }

    @Test
    public void changePhoneWithSmsCodeThenLogInWithIt() {
        settings("13800000001");
        open(R.id.change_phone, ChangePhoneFragment.class);
        submitExpecting("请输入手机号！");
        // Seven digits fail the number check, which runs before the code check.
        phone.type(R.id.phone, "1390000");
        submitExpecting("请输入正确的手机号！");
        phone.type(R.id.phone, "13900000009");
        submitExpecting("请输入验证码！");
        phone.tap(R.id.get_verify);
        phone.leave();
        open(R.id.change_phone, ChangePhoneFragment.class);
        phone.type(R.id.phone, "13900000009").tap(R.id.get_verify);
        phone.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(phone.view(R.id.get_verify).isEnabled()); // its own countdown, after one started on the screen left
        Phone.awaitToast("验证码已发送至您的手机，注意查收！");
        // change_mobile picks the code that was sent to the new number for this change.
        phone.type(R.id.verify, backend.smsCode("13900000009", "change_mobile"));
        phone.tap(R.id.submit);
        Phone.awaitToast("修改成功");

        // Logging out and launching anew starts from the login screen, where the new number must
        // work with the unchanged password.
        UserModel.getInstance().loginOut();
        phone.launch();
        phone.login("13900000009", "abc123");
        assertEquals(MainActivity.class, phone.current.getClass());
    }

    @Test
    public void resetPayPasswordThenChangeIt() {
        settings("13800000001");
        open(R.id.reset_pay_password, ResetPayPasswordFragment.class);
        // The reset screen fills in the logged-in account's number by itself.
        assertEquals("13800000001", phone.text(R.id.phone));
        submitExpecting("请输入验证码！");
        codeAgainOnReopening(R.id.reset_pay_password, ResetPayPasswordFragment.class);
        phone.type(R.id.verify, smsCode());
        phone.tap(R.id.submit);
        // The reset pay password named in this toast, 888888, is typed later as the old one.
        Phone.awaitToast("重置后支付密码为888888，请及时修改密码！");

        open(R.id.change_pay_password, ChangePayPasswordFragment.class);
        // The change screen must run its own countdown too, after the reset screen's request.
        codeAgainOnReopening(R.id.change_pay_password, ChangePayPasswordFragment.class);
        assertEquals("13800000001", phone.text(R.id.phone));
        submitExpecting("请输入 原密码！");
        phone.type(R.id.password_old, "123456");
        submitExpecting("请输入密码！");
        phone.type(R.id.password_new, "65432a");
        submitExpecting("密码格式错误\n支付密码为6数字组成！");
        phone.type(R.id.password_new, "654321").type(R.id.password_again, "654320");
        submitExpecting("两次密码不一致！");
        phone.type(R.id.password_again, "654321");
        submitExpecting("请输入验证码！");
        phone.type(R.id.verify, smsCode());
        phone.tap(R.id.submit);
        Phone.awaitToast("原支付密码错误");
        // A refused old password clears its field, which is why all three passwords are typed
        // again below.
        assertEquals("", phone.text(R.id.password_old));

        // The code button is still counting down from the refused attempt's request; waiting past
        // the minute frees it for a fresh code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(phone.view(R.id.get_verify).isEnabled());
        // Fetched before the fields are typed, since smsCode taps the code button itself.
        String code = smsCode();
        phone.type(R.id.password_old, "888888").type(R.id.password_new, "654321").type(R.id.password_again, "654321");
        phone.type(R.id.verify, code);
        phone.tap(R.id.submit);
        Phone.awaitToast("修改成功");
    }

    @Test
    public void htmlActivityOpensThePageInTheWebScreen() {
        phone.launch();
        // The address handed in must reach the web view unchanged, as the last loaded URL checked
        // below shows.
        String page = backend.imageBase() + "seed/car.png";
        HtmlActivity.startHtmlActivity(phone.current, page, "证件照片");
        phone.next();
        assertEquals(HtmlActivity.class, phone.current.getClass());
        phone.assertShows(BaseToolBarHtmlFragment.class);
        // The web fragment is found through its class name, used as its tag.
        BaseToolBarHtmlFragment web = (BaseToolBarHtmlFragment) ((FragmentActivity) phone.current)
                .getSupportFragmentManager().findFragmentByTag(BaseToolBarHtmlFragment.class.getName());
        assertEquals(page, shadowOf(web.getWebView()).getLastLoadedUrl());
        // The title given to startHtmlActivity must appear among the screen's texts.
        assertTrue(phone.screenTexts().contains("证件照片"));
    }
}
