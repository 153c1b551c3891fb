package com.belleren.fleet;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.belleren.fleet.fragment.MainMine;
import com.belleren.fleet.fragment.MainMyOrders;
import com.belleren.fleet.fragment.MainOrdersCenter;
import com.belleren.fleet.fragment.SettingFragment;
import com.belleren.fleet.model.UserModel;
import com.google.gson.JsonObject;
import com.tornerio.android.ui.activity.ActivityStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.FleetBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 main tabs, J11 version check (at the main screen's start and from Settings). */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    List<FleetBackend> backends = new ArrayList<>();
    final Phone phone = new Phone();

    @Before
    public void setUp() {
        UserModel.getInstance().loginOut();
    }

    @After
    public void tearDown() {
        for (FleetBackend backend : backends) backend.stop();
    }

    @Test
    public void tabsSwitchTheirFragments() {
        serve("1.0.3");
        phone.launch();
        phone.login("13800000001", "abc123");
        assertEquals(MainOrdersCenter.class, shownTab());
        phone.tap(R.id.radiobutton_main_mine_oreder);
        assertEquals(MainMyOrders.class, shownTab());
        phone.tap(R.id.radiobutton_main_mine);
        assertEquals(MainMine.class, shownTab());
        phone.tap(R.id.radiobutton_main_order_center);
        assertEquals(MainOrdersCenter.class, shownTab());

        phone.tap(R.id.radiobutton_main_mine);
        phone.current.recreate(); // turned: the screen is made again, its tabs from the saved state
        Phone.idle();
        phone.current = ActivityStack.getInstance().getLast();
        assertEquals(MainMine.class, shownTab());
        phone.tap(R.id.radiobutton_main_mine_oreder);
        assertEquals(MainMyOrders.class, shownTab());
    }

    @Test
    public void newerServerVersionAsksToUpgradeAtStart() {
        FleetBackend backend = serve("1.0.4");
        phone.launch();
        phone.login("13800000001", "abc123");
        awaitDialog("检查到有新版本");
        assertTrue(phone.dialogTexts().containsAll(java.util.Arrays.asList("箱掌柜的新版本已更新", "立即升级", "退出")));
        phone.tap("立即升级");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(backend.imageBase() + "app/fleet-1.0.3.apk", browser.getDataString());
        assertTrue(phone.dialogTexts().contains("检查到有新版本")); // the upgrade can't be declined here
    }

    /** The parts are compared as numbers, left to right; a part that is no number fails the check. */
    @Test
    public void versionComparedPartByPartAtStartAndInSettings() {
        serve("1.0.x");
        phone.launch();
        phone.login("13800000001", "abc123");
        Phone.awaitToast("升级失败！");
        assertTrue(phone.dialogTexts().isEmpty());

        phone.tap(R.id.radiobutton_main_mine).tap(R.id.iv_setting).next();
        assertEquals(SettingFragment.class, phone.fragment().getClass());
        serve("1.0.3");
        phone.tap(R.id.check_version);
        awaitDialog("已是最新版本！");
        phone.tap("确定");

        serve("1.0.10");
        phone.tap(R.id.check_version);
        awaitDialog("检查到有新版本");
        assertTrue(phone.dialogTexts().containsAll(java.util.Arrays.asList("立即升级", "暂不升级")));
        phone.tap("暂不升级");

        serve("1.0.x");
        Phone.toastShown();
        phone.tap(R.id.check_version);
        Phone.awaitToast("升级失败！");
        assertTrue(phone.dialogTexts().isEmpty());
    }

    /**
     * Starts a backend from a copy of the seed that reports the given server version, and points
     * the app at it (as a server upgrade would; the version check needs no login).
     */
    private FleetBackend serve(String version) {
        JsonObject seed = Phone.seed();
        seed.getAsJsonObject("version").addProperty("version", version);
        FleetBackend backend = Phone.backend(seed);
        backends.add(backend);
        return backend;
    }

    private void awaitDialog(final String text) {
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return phone.dialogTexts().contains(text);
            }
        });
    }

    /** The class of the one tab fragment the main screen shows. */
    private Class<?> shownTab() {
        Phone.idle();
        Class<?> shown = null;
        for (Fragment f : ((FragmentActivity) phone.current).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertEquals(null, shown);
                shown = f.getClass();
            }
        }
        return shown;
    }
}
