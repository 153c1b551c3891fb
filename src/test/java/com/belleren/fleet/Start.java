package com.belleren.fleet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FleetBackend;

/**
 * The README's start command (mvn -q test -Dtest=Start): the stand-in backend from its seed, then
 * the app as Android starts it (App from the manifest, then SplashActivity), and the screen it
 * reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        FleetBackend backend = Phone.backend();
        Phone phone = new Phone();
        phone.launch();
        System.out.println("backend: " + backend.apiBase());
        System.out.println("screen: " + phone.current.getClass().getSimpleName()
                + (phone.fragment() == null ? "" : " / " + phone.fragment().getClass().getSimpleName()));
        System.out.println("texts: " + phone.screenTexts());
        backend.stop();
    }
}
