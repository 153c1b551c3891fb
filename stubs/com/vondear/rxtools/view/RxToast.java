package com.vondear.rxtools.view;

import android.widget.Toast;

import com.tornerio.android.context.AppWrapper;

/**
 * Small stand-in for RxTools' RxToast (com.vondear.rxtools), written from this project's callers:
 * a short Toast on the application's context, so the application must have been registered with
 * AppWrapper. Call it on the main thread.
 */
public final class RxToast {

    private RxToast() {
    }

    public static void error(String message) {
        show(message);
    }

    public static void normal(String message) {
        show(message);
    }

    private static void show(String message) {
        Toast.makeText(AppWrapper.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
