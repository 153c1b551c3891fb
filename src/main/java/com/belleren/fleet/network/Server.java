/*
 * Holds the chosen service configuration in a static field and selects it once, on demand.
 * assertInstance returns early when a service is already set; otherwise it picks the test, staging
 * or production constant by matching words in a flavor string.
 */
package com.belleren.fleet.network;

import android.text.TextUtils;

import com.belleren.fleet.configs.Constants;

public class Server {

    private static void defineProductionInstance() {
        Instance.defineCFG(Constants.net.SERVICE_PRODUCTION);
    }

    private static void defineStagingInstance() {
        Instance.defineCFG(Constants.net.SERVICE_STAGING);
    }

    private static void defineTestInstance() {
        Instance.defineCFG(Constants.net.SERVICE_TEST);
    }

    public static void assertInstance() {
        // A non-empty service set earlier through defineCFG wins and is never replaced here.
        if (!TextUtils.isEmpty(Instance.getService())) {
            return;
        }

        // Words are matched as substrings in order, so "test" and "dev" go to test, "staging" and
        // "instant" go to staging, and anything else falls to production.
        String flavor = "";
        if (flavor.contains("test")) {
            defineTestInstance();
        } else if (flavor.contains("dev")) {
            defineTestInstance();
        } else if (flavor.contains("staging")) {
            defineStagingInstance();
        } else if (flavor.contains("instant")) {
            defineStagingInstance();
        } else {
            defineProductionInstance();
        }
    }

    public static class Instance {

        /**
         * Starts empty, which assertInstance reads as "not defined yet".
         */
        private static String service = "";

        public static void defineCFG(String service) {
            Instance.service = service;
        }

        public static String getService() {
            return service;
        }
    }
}
