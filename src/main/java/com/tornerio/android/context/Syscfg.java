/*
 * Returns the device's ANDROID_ID from secure settings and caches it in a static field so later
 * calls skip the lookup. A null setting is replaced by a fixed fallback string, which is cached
 * too.
 */
package com.tornerio.android.context;

import android.content.Context;
import android.provider.Settings;

public class Syscfg {

    private static String androidId = null;

    public static  String getAndroidId(Context context) {
        if (androidId != null) return androidId;

        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (androidId != null)
                return androidId;
            else {
                androidId = String.valueOf("".hashCode());
                return androidId;
            }
        }catch (Exception e){
            // If the lookup throws, the field stays null and null is returned, so the next call
            // tries again.
            e.printStackTrace();
            return androidId;
        }

    }

}
