/*
 * Holds app-wide settings: server base URLs for production and test builds, image upload and
 * download endpoints, the numeric status codes the network layer compares against, and a log tag.
 */
package com.belleren.fleet.configs;

public class Constants {

    public static class net {
        public static String SERVICE_APK_UPLOAD = "https://fir.im/fleet";
        public static String SERVICE_PRODUCTION = "https://203.0.113.1:8080/fleet_api/";
        public static String SERVICE_IMAGE_UPLOAD = "https://203.0.113.1:8080/fleet_api/commons/attachments/uploadTmp.do";
        public static String SERVICE_IMAGE_DOWNLOAD = "https://203.0.113.1:8080/fleet/files/";
        public static String SERVICE_STAGING = "";
        public static String SERVICE_TEST = "http://203.0.113.2:18080/fleet_api/";

        /**
         * These status codes are public static but not final, so any code can reassign them at run
         * time.
         */
        public static int STATUS_ERROR_TIMEOUT = 3;
        public static int STATUS_SUCCESS = 200;
        public static int STATUS_ERROR_PARAM_REQUIRED = 201;
        public static int STATUS_ERROR_PARAM = 202;
        public static int STATUS_ERROR_PASSWORD = 304;
    }

    public static class app {
        public static String TAG = "cn.jizhan.bdlsspace_";
    }

}
