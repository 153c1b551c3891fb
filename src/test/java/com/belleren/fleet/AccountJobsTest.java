package com.belleren.fleet;

import com.belleren.fleet.activitys.MainActivity;
import com.belleren.fleet.model.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FleetBackend;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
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

    @Test
    public void logInOpensMainTabs() {
        phone.launch();
        phone.login("13800000001", "abc123");
        assertEquals(MainActivity.class, phone.current.getClass());
        assertEquals(UserModel.UserType.driver, UserModel.getInstance().getType());
    }
}
