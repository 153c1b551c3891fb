package com.tornerio.android.context;

import android.content.Context;

/**
 * app全局变量、资源包装类
 */
public class AppWrapper {
    /**
     * Static, so one registered application serves the whole process.
     */
    private static BaseApplication mBaseApplication;

    /**
     * 设置BaseApplication
     * @param baseApplication {@link BaseApplication}
     */
    public static void setBaseApplication(BaseApplication baseApplication) {
        mBaseApplication = baseApplication;
    }

    /**
     * 获取BaseApplication
     * @return {@link BaseApplication}
     */
    public static BaseApplication getBaseApplication() {
        return mBaseApplication;
    }

    /**
     * 获取全局context
     * @return android.context.Context
     * @see Context
     */
    public static Context getApplicationContext() {
        // Null until setBaseApplication has run, so callers such as SPHelper need the application
        // registered first.
        return mBaseApplication == null ? null : mBaseApplication.getApplicationContext();
    }
}
