/*
 * Checks the first launch with nothing saved: the application object is the manifest's App, and
 * the splash screen leads to a SimpleActivity that hosts the LoginFragment.
 */
package com.belleren.fleet;

import com.belleren.fleet.fragment.LoginFragment;
import com.tornerio.android.ui.activity.SimpleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void withoutSavedLoginSplashOpensLogin() {
        // Robolectric builds the application class named in the manifest before the test body
        // runs.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Phone phone = new Phone();
        phone.launch();
        assertEquals(SimpleActivity.class, phone.current.getClass());
        assertEquals(LoginFragment.class, phone.fragment().getClass());
    }
}
