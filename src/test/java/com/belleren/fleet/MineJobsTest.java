/*
 * Robolectric tests drive the app's Mine tab through the Phone helper against a FleetBackend
 * started from a seed. They cover the wallet entry, which depends on certification; the driver and
 * fleet certification forms, whose submit reports one missing item at a time; and the driver and
 * fleet profile forms with their refused-change dialog. setUp starts a backend and grants storage
 * and camera permissions, and tearDown stops whichever backend the field holds at the end. A test
 * that needs other server data stops the running backend, edits a fresh copy of the seed, starts a
 * new backend and logs in again through mineTab, which also replaces main.
 */
package com.belleren.fleet;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.ImageView;

import com.belleren.fleet.activitys.CertificationActivity;
import com.belleren.fleet.dialog.ProfileFailedDialog;
import com.belleren.fleet.fragment.DriverCertificationFragment;
import com.belleren.fleet.fragment.DriverProfileFragment;
import com.belleren.fleet.fragment.FleetCertificationFragment;
import com.belleren.fleet.fragment.FleetProfileFragment;
import com.belleren.fleet.fragment.WalletFragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.FleetBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J26 mine menu, J32 certification, J33/J34 my profile. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /**
     * Replaced inside some tests; tearDown stops only the backend held here, so each swap below
     * stops the old one before assigning the new one.
     */
    FleetBackend backend;
    Phone phone = new Phone();
    /**
     * The main screen returned by mineTab, from which the Mine menu entries are opened; it is
     * refreshed after every new login.
     */
    Activity main;

    @Before
    public void setUp() {
        backend = Phone.backend();
        // Granted before any screen opens, so the photo picks below run without a permission
        // request in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The toast is read at once, without waiting, so this suits the form's local checks that
     * answer on the tap itself; the submits that go to the server wait with awaitToast instead.
     */
    private void submitExpecting(String toast) {
        phone.tap(R.id.tv_submit);
        assertEquals(toast, Phone.toast());
    }

    @Test
    public void mineMenuOpensWalletOnlyForCertifiedUsers() {
        // The first account is sent to certification with a toast, while the second, certified one
        // gets the wallet screen on the next activity.
        phone.mineTab("13800000006");
        phone.tap(R.id.my_wallet);
        Phone.awaitToast("请前往认证！");

        phone.mineTab("13800000001");
        phone.tap(R.id.my_wallet);
        phone.next();
        phone.assertShows(WalletFragment.class);
    }

    @Test
    public void driverCertifiesWithPhotosPassingEveryCheck() {
        main = phone.mineTab("13800000008");
        phone.open(main, R.id.my_test);
        assertEquals(CertificationActivity.class, phone.current.getClass());
        // Before any submission the certification screen shows the uncertified text and offers
        // 前往认证, which opens the driver form for this account.
        phone.awaitShown(phone.current.getString(R.string.info_un_certified));
        phone.tap("前往认证");
        phone.assertShows(DriverCertificationFragment.class);
        assertEquals("提交认证", phone.text(R.id.tv_submit));

        // Each tap reports only the first missing item in this order: car photo, load, driver
        // photo, brand, ID number, model, road permit, pay password, then equal passwords; filling
        // one item moves the toast on to the next.
        submitExpecting("请添加 车辆照片 ");
        phone.pickPhoto((ImageView) phone.view(R.id.iv_car_photo), "相册", Color.BLACK);
        submitExpecting("请输入 载重 ");
        phone.type(R.id.et_carrying, "30");
        submitExpecting("请添加 司机于车头照片 ");
        phone.pickPhoto((ImageView) phone.view(R.id.iv_driver_photo), "相册", Color.BLACK);
        submitExpecting("请输入 品牌 ");
        phone.type(R.id.et_grand, "解放");
        submitExpecting("请输入 身份证号 ");
        phone.type(R.id.et_id_card, "320101199001011234");
        submitExpecting("请输入 车型 ");
        phone.type(R.id.et_model, "J6P");
        submitExpecting("请添加 道路通行证照片 ");
        phone.pickPhoto((ImageView) phone.view(R.id.iv_road_permit), "相册", Color.BLACK);
        submitExpecting("请输入 支付密码 ");
        phone.type(R.id.et_isreal, "246810").type(R.id.et_isreal2, "246811");
        submitExpecting("两次支付密码不一致");
        phone.type(R.id.et_isreal2, "246810");
        phone.tap(R.id.tv_submit);
        Phone.awaitToast("保存成功");

        // Reopening after the save shows the submitted state, and 返回 finishes the certification
        // screen.
        phone.open(main, R.id.my_test);
        phone.awaitShown(phone.current.getString(R.string.info_certified_submitted));
        phone.tap("返回");
        assertTrue(phone.current.isFinishing());

        // the review refuses it; 重新认证 sends the photos it shows again, with no new pick
        backend.stop();
        // The seed entry at index 7 gets the pay password set above and a certification already
        // sent and refused, so the form opens with stored photos and values.
        JsonObject seed = Phone.seed(), driver = seed.getAsJsonArray("users").get(7).getAsJsonObject();
        driver.addProperty("payPassword", "246810");
        // Read as name and value pairs, two entries at a time, so the array must keep an even
        // length or the loop below reads past its end.
        String[] sent = {"carPhoto", "seed/car.png", "driverPhoto", "seed/driver.png", "roadPermit", "seed/road-permit.png", "carrying", "30",
                "grand", "解放", "model", "J6P", "idCard", "320101199001011234", "stateNew", "失败", "noteNew", "车辆照片不清晰"};
        for (int i = 0; i < sent.length; i += 2) driver.getAsJsonObject("certification").addProperty(sent[i], sent[i + 1]);
        backend = Phone.backend(seed);
        main = phone.mineTab("13800000008");
        phone.open(main, R.id.my_test);
        // The refusal note is formatted into the failed text, so the screen must show the server's
        // reason word for word.
        phone.awaitShown(phone.current.getString(R.string.info_certified_failed, "车辆照片不清晰"));
        phone.tap("重新认证");
        phone.tap(R.id.tv_submit);
        Phone.awaitToast("保存成功");
    }

    @Test
    public void fleetCertificationChecksAndSubmits() {
        main = phone.mineTab("13800000006");
        phone.open(main, R.id.my_test);
        phone.awaitShown(phone.current.getString(R.string.info_un_certified));
        phone.tap("前往认证");
        phone.assertShows(FleetCertificationFragment.class);
        // The company field is filled from the account before anything is typed.
        assertEquals("宁波北仑集卡车队", phone.text(R.id.et_company));

        // The fleet form checks real name, ID number, pay password and equal passwords in that
        // order; the licence photo is picked before the submit that succeeds.
        submitExpecting("请输入 真实姓名 ");
        phone.type(R.id.et_realname, "陈红");
        submitExpecting("请输入 身份证号码 ");
        phone.type(R.id.et_id_card, "330206198806061234");
        submitExpecting("请输入 支付密码 ");
        phone.type(R.id.et_isreal, "135790");
        submitExpecting("两次支付密码不一致");
        phone.type(R.id.et_isreal2, "135790");
        phone.pickPhoto((ImageView) phone.view(R.id.iv_add_license), "相册", Color.BLACK);
        phone.tap(R.id.tv_submit);
        Phone.awaitToast("保存成功");

        // the review refuses it; the pay password set with it stays set, so 重新认证 asks for no other
        backend.stop();
        // The seed entry at index 5 gets a pay password and a refused review with its note.
        JsonObject seed = Phone.seed(), fleet = seed.getAsJsonArray("users").get(5).getAsJsonObject();
        fleet.addProperty("payPassword", "135790");
        fleet.getAsJsonObject("certification").addProperty("stateNew", "失败");
        fleet.getAsJsonObject("certification").addProperty("noteNew", "营业执照不清晰");
        backend = Phone.backend(seed);
        main = phone.mineTab("13800000006");
        phone.open(main, R.id.my_test);
        phone.awaitShown(phone.current.getString(R.string.info_certified_failed, "营业执照不清晰"));
        phone.tap("重新认证");
        // With a pay password on record the field shows 已设置 in its place, so the resubmit needs
        // only the name and ID number again.
        assertEquals("已设置", phone.text(R.id.et_isreal));
        phone.type(R.id.et_realname, "陈红").type(R.id.et_id_card, "330206198806061234");
        phone.tap(R.id.tv_submit);
        Phone.awaitToast("保存成功");
    }

    /** Waits for the failed-review dialog and closes it. */
    private void dismissRefusal(final String reason) {
        // Both conditions are needed: the latest dialog may be of another kind, or a
        // ProfileFailedDialog that was already closed.
        Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProfileFailedDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The dialog's content carries the refusal reason and its title the fixed refusal text.
        assertEquals(reason, phone.text(R.id.tv_content));
        assertEquals("您的信息修改未通过", phone.text(R.id.tv_title));
        phone.tap("确定");
        phone.settle(); // the refusal is reported as read
    }

    /**
     * Passes when no dialog was ever shown or when the latest one is closed.
     */
    private void assertNoDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog != null && dialog.isShowing());
    }

    @Test
    public void refusedCertificationChangeShowsItsReasonOnceThenGoesToReview() {
        // The account starts with no pay password, so the edit below must set one and the matching
        // check applies.
        backend.stop(); // a driver with no pay password yet
        JsonObject seed = Phone.seed();
        seed.getAsJsonArray("users").get(6).getAsJsonObject().remove("payPassword");
        backend = Phone.backend(seed);
        main = phone.mineTab("13800000007");
        phone.open(main, R.id.my_test);
        dismissRefusal("原因：车辆照片不清晰，请重新上传");

        // The refusal is shown only on the first opening; after it is marked read the form opens
        // with no dialog and its button reads 修改.
        phone.open(main, R.id.my_test);
        phone.awaitText(R.id.et_grand, "东风");
        assertNoDialog();
        assertEquals("修改", phone.text(R.id.tv_submit));
        // The first tap only turns the form to editing, and the button then reads 保存.
        phone.tap(R.id.tv_submit);
        assertEquals("保存", phone.text(R.id.tv_submit));
        phone.type(R.id.et_grand, "东风天龙").type(R.id.et_isreal, "112233").type(R.id.et_isreal2, "112234");
        submitExpecting("两次支付密码不一致");
        phone.type(R.id.et_isreal2, "112233");
        phone.tap(R.id.tv_submit);
        Phone.awaitToast("保存成功");

        // After the save the form shows the new values with its button in the review state and
        // disabled, so nothing more can be sent until the review ends.
        phone.open(main, R.id.my_test);
        phone.awaitText(R.id.et_grand, "东风天龙");
        assertEquals("提交审核中", phone.text(R.id.tv_submit));
        assertFalse(phone.view(R.id.tv_submit).isEnabled());
    }

    @Test
    public void driverProfileShowsRefusalThenSendsLicenseForReview() {
        main = phone.mineTab("13800000007");
        phone.open(main, R.id.my_profile);
        phone.assertShows(DriverProfileFragment.class);
        // The refusal comes first; the stored licence, name and phone fill the form once it is
        // dismissed.
        dismissRefusal("原因：车牌号与行驶证不符");
        assertEquals("浙B88888", phone.text(R.id.et_license));
        assertEquals("孙海", phone.text(R.id.et_name));
        assertEquals("13800000007", phone.text(R.id.et_phone));

        // The first tap turns on editing, so the cleared licence is caught by the next tap's
        // check.
        phone.tap(R.id.tv_submit);
        phone.type(R.id.et_license, "");
        submitExpecting("请输入 车号 ");
        phone.type(R.id.et_license, "浙B99999");
        phone.tap(R.id.tv_submit);
        Phone.awaitToast("保存成功");

        phone.open(main, R.id.my_profile);
        phone.awaitText(R.id.et_license, "浙B99999");
        assertNoDialog();
        assertEquals("提交审核中", phone.text(R.id.tv_submit));
        assertFalse(phone.view(R.id.tv_submit).isEnabled());

        backend.stop(); // with no network the screen says so and closes, leaving no form to send without its record
        phone.open(main, R.id.my_profile);
        Phone.awaitToast("网络不可用");
        // The profile screen finishes by itself once the load fails.
        assertTrue(phone.current.isFinishing());
    }

    @Test
    public void fleetProfileChecksItsFieldsAndSendsThemForReview() {
        // The fleet profile checks address, contact phone and contact name in that order, each
        // emptied in turn after the one before is filled.
        main = phone.mineTab("13800000002");
        phone.open(main, R.id.my_profile);
        phone.assertShows(FleetProfileFragment.class);
        phone.awaitText(R.id.et_company, "上海顺达物流有限公司");
        assertEquals("上海市浦东新区张杨路500号", phone.text(R.id.et_address));
        assertEquals("李明", phone.text(R.id.et_name));

        phone.tap(R.id.tv_submit);
        phone.type(R.id.et_address, "");
        submitExpecting("请输入 地址 ");
        phone.type(R.id.et_address, "上海市浦东新区张杨路600号").type(R.id.et_mobile, "");
        submitExpecting("请输入 联系电话 ");
        phone.type(R.id.et_mobile, "021-58881111").type(R.id.et_name, "");
        submitExpecting("请输入 联系人姓名 ");
        phone.type(R.id.et_name, "李华");
        phone.tap(R.id.tv_submit);
        Phone.awaitToast("保存成功");

        // Reopening shows the saved values and the review state on the button.
        phone.open(main, R.id.my_profile);
        phone.awaitText(R.id.et_name, "李华");
        assertEquals("上海市浦东新区张杨路600号", phone.text(R.id.et_address));
        assertEquals("提交审核中", phone.text(R.id.tv_submit));
    }
}
