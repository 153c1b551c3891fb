/*
 * Robolectric tests that walk the account flows end to end: launch, login with field checks and
 * captcha, routing by approval state, registration and profile completion, password reset with SMS
 * codes, session expiry, logout and the policy page. Each test drives a Phone helper against a
 * FleetBackend obtained in setUp, then checks toasts, view state and the fragment on screen. setUp
 * logs the user out so every test starts without a saved login, and tearDown stops the backend.
 */
package com.belleren.fleet;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.belleren.fleet.activitys.MainActivity;
import com.belleren.fleet.fragment.ForgetPasswordFragment;
import com.belleren.fleet.fragment.LoginFragment;
import com.belleren.fleet.fragment.PerfectDriverFragment;
import com.belleren.fleet.fragment.PerfectFleetFragment;
import com.belleren.fleet.fragment.PolicyFragment;
import com.belleren.fleet.fragment.RegisterFragment;
import com.belleren.fleet.fragment.ReviewFailedFragment;
import com.belleren.fleet.fragment.ReviewFragment;
import com.belleren.fleet.fragment.SettingFragment;
import com.belleren.fleet.fragment.WalletFragment;
import com.belleren.fleet.model.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.FleetBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Obtained for each test in setUp and stopped in tearDown. Tests read SMS and captcha codes
     * from it and expire its sessions.
     */
    FleetBackend backend;
    Phone phone = new Phone();

    @Before
    public void setUp() {
        backend = Phone.backend();
        UserModel.getInstance().loginOut();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void assertScreen(Class<?> fragment) {
        // Compares exact classes, so a subclass of the expected fragment would fail.
        assertEquals(fragment, phone.fragment().getClass());
    }

    /** Asks for a code, leaves the screen and opens it again from login within the minute: its own code button counts down and is free again after it. */
    private void codeAgainOnReopening(Activity login, int entry, int number, int button, String phoneNumber) {
        // The first request starts the code button's countdown before the screen is left.
        phone.type(number, phoneNumber).tap(button);
        phone.leave();
        phone.open(login, entry);
        // The second request comes from the reopened screen within the same minute.
        phone.type(number, phoneNumber).tap(button);
        phone.settle();
        // Moves the main looper's clock 61 seconds ahead, past the one-minute wait; the button
        // must be enabled again afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(phone.view(button).isEnabled());
    }

    @Test
    public void savedLoginOpensMainTabsAtStartAndRefusedOneOpensLogin() {
        phone.launch();
        phone.login("13800000001", "abc123");
        assertEquals(MainActivity.class, phone.current.getClass());
        assertEquals(UserModel.UserType.driver, UserModel.getInstance().getType());

        // A second launch with the login saved skips the login screen.
        assertEquals(MainActivity.class, phone.launch().getClass());

        // Expiring sessions and then saving a wrong password makes the login attempted at launch
        // fail.
        backend.expireSessions();
        phone.current.finish();
        // The saved password no longer matches: the splash falls back to the login screen.
        UserModel.getInstance().save(new com.google.gson.Gson().fromJson(
                "{\"id\":\"x\",\"token\":\"t\",\"type\":\"driver\",\"state\":\"成功\"}", com.belleren.fleet.model.LoginRD.class),
                "13800000001", "wrong1");
        phone.launch();
        assertScreen(LoginFragment.class);
    }

    @Test
    public void logInChecksFieldsAndAsksForCaptchaAfterThreeFailures() {
        phone.launch();
        // Validation order under test: empty phone, then malformed phone, then empty password,
        // each with its own toast.
        phone.tap(R.id.btn_login);
        Phone.awaitToast("请输入手机号！");
        phone.type(R.id.et_account_input, "1380000").tap(R.id.btn_login);
        Phone.awaitToast("请输入正确的手机号！");
        phone.type(R.id.et_account_input, "13800000001").tap(R.id.btn_login);
        Phone.awaitToast("请输入密码！");
        // Three wrong passwords in a row come before the captcha appears.
        for (int i = 0; i < 3; i++) {
            phone.type(R.id.et_password_input, "wrong" + i).tap(R.id.btn_login);
            Phone.awaitToast("手机号或密码错误");
            Phone.toastShown();
        }
        phone.type(R.id.et_password_input, "abc123").tap(R.id.btn_login);
        // The fourth attempt, even with the right password, shows the captcha field instead of
        // logging in.
        assertEquals(View.VISIBLE, phone.view(R.id.v_captcha_container).getVisibility());
        phone.tap(R.id.btn_login);
        Phone.awaitToast("请输入验证码！");
        // Polls until the backend has issued a captcha code, because the test must type that same
        // code.
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return backend.captchaCode() != null;
            }
        });
        phone.type(R.id.text_verify, backend.captchaCode());
        assertEquals(MainActivity.class, phone.login("13800000001", "abc123").getClass());
    }

    @Test
    public void logInRoutesByReviewState() {
        phone.launch();
        // Different accounts land on different screens after login; this one opens the driver
        // profile form.
        phone.login("13800000003", "abc123");
        assertScreen(PerfectDriverFragment.class);

        UserModel.getInstance().loginOut();
        phone.launch();
        phone.login("13800000005", "abc123");
        assertScreen(ReviewFragment.class);
        // Submitting from the ReviewFragment screen returns to login.
        phone.tap(R.id.tv_submit);
        phone.next();
        assertScreen(LoginFragment.class);

        phone.login("13800000004", "abc123");
        assertScreen(ReviewFailedFragment.class);
        // The failure screen shows the rejection reason text.
        assertEquals("原因：公司名称与营业执照不符，请重新填写", phone.text(R.id.tv_failed_note));
        phone.tap(R.id.tv_re_review);
        phone.next();
        assertScreen(PerfectFleetFragment.class);
    }

    @Test
    public void registerAsDriverWithSmsCodeThenCompleteProfileForReview() {
        Activity login = phone.launch();
        phone.tap(R.id.tv_register).next();
        assertScreen(RegisterFragment.class);
        codeAgainOnReopening(login, R.id.tv_register, R.id.text_phone, R.id.button_get_verify, "13900000009");
        Phone.awaitToast("验证码已发送至您的手机，注意查收！");
        // Checks run in this order: password format, repeated password mismatch, missing code,
        // wrong code. The driver role is chosen only before the final attempt.
        phone.type(R.id.text_password, "abc").tap(R.id.button_register);
        Phone.awaitToast("密码格式错误\n密码为6位及以上数字加字母组成！");
        phone.type(R.id.text_password, "pass1234").type(R.id.text_password_again, "pass12345").tap(R.id.button_register);
        Phone.awaitToast("两次密码不一致！");
        phone.type(R.id.text_password_again, "pass1234").tap(R.id.button_register);
        Phone.awaitToast("请输入验证码！");
        phone.type(R.id.text_verify, "000000").tap(R.id.button_register);
        Phone.awaitToast("验证码错误");
        // The real SMS code for this number and purpose is read from the backend.
        phone.tap(R.id.button_driver).type(R.id.text_verify, backend.smsCode("13900000009", "register_mobile")).tap(R.id.button_register);
        Phone.awaitToast("注册成功！");
        phone.next();
        assertScreen(PerfectDriverFragment.class);

        phone.tap(R.id.tv_submit);
        Phone.awaitToast("请输入司机姓名！");
        // The driver form accepts a plate-like value in the contact phone field, unlike the fleet
        // form below.
        phone.type(R.id.et_contact_name, "王师傅").type(R.id.et_contact_phone, "沪A12345").tap(R.id.tv_submit);
        Phone.awaitToast("已提交！");
        phone.next();
        assertScreen(ReviewFragment.class);
    }

    @Test
    public void fleetCompletesItsProfileWithCheckedContactPhone() {
        phone.launch();
        phone.login("13800000004", "abc123");
        phone.tap(R.id.tv_re_review).next();
        phone.type(R.id.et_company_name, "顺达车队").type(R.id.et_contact_name, "李经理")
                .type(R.id.et_contact_phone, "12345").type(R.id.et_address, "上海市浦东新区").tap(R.id.tv_submit);
        Phone.awaitToast("请输入正确的联系电话！");
        phone.type(R.id.et_contact_phone, "13912345678").tap(R.id.tv_submit);
        Phone.awaitToast("已提交！");
        phone.next();
        assertScreen(ReviewFragment.class);
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() {
        Activity login = phone.launch();
        phone.tap(R.id.tv_forget_password).next();
        assertScreen(ForgetPasswordFragment.class);
        codeAgainOnReopening(login, R.id.tv_forget_password, R.id.phone, R.id.get_verify, "13800000002");
        Phone.awaitToast("验证码已发送至您的手机，注意查收！");
        phone.type(R.id.password, "newpass88").type(R.id.password_again, "newpass88")
                .type(R.id.verify, backend.smsCode("13800000002", "forget_password")).tap(R.id.submit);
        Phone.awaitToast("修改成功");

        // After the reset, the old password fails and the new one logs in.
        phone.launch();
        phone.type(R.id.et_account_input, "13800000002").type(R.id.et_password_input, "abc123").tap(R.id.btn_login);
        Phone.awaitToast("手机号或密码错误");
        assertEquals(MainActivity.class, phone.login("13800000002", "newpass88").getClass());
    }

    @Test
    public void expiredSessionLogsInAgainAndResendsTheFailedRequest() {
        phone.launch();
        phone.login("13800000001", "abc123");
        // With sessions expired, opening the wallet from the mine tab still reaches
        // WalletFragment.
        backend.expireSessions();
        phone.tap(R.id.radiobutton_main_mine).tap(R.id.my_wallet).next();
        assertScreen(WalletFragment.class);
    }

    @Test
    public void logOutFromSettingsOpensLoginAndForgetsTheUser() {
        // Starts from the mine tab for this account.
        phone.mineTab("13800000001");
        phone.tap(R.id.iv_setting).next();
        assertScreen(SettingFragment.class);
        phone.tap(R.id.v_out_login).next();
        assertScreen(LoginFragment.class);
        // Logging out clears the stored user id.
        assertNull(UserModel.getInstance().getUserId());
    }

    @Test
    public void policyOpensFromLoginAndRegister() {
        phone.launch();
        phone.tap(R.id.text_policy).next();
        assertScreen(PolicyFragment.class);
        phone.launch();
        // The policy link is also reached from the register screen, clicked on the view that next
        // returns.
        phone.tap(R.id.tv_register).next().findViewById(R.id.text_policy).performClick();
        phone.next();
        assertScreen(PolicyFragment.class);
    }
}
