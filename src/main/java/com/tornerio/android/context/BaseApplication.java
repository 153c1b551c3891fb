/*
 * Application base class that records itself in AppWrapper when created and exits the app by
 * clearing the ActivityStack.
 */
package com.tornerio.android.context;

import android.app.Application;

import com.tornerio.android.ui.activity.ActivityStack;

/**
 * 应用基类：创建时登记到{@link AppWrapper}，供全局读取context。
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs after super.onCreate and before any Activity is created, so AppWrapper is set
        // by the time activities read it.
        AppWrapper.setBaseApplication(this);
    }

    /**
     * 退出应用：关闭{@link ActivityStack}中的所有Activity
     */
    public void exit() {
        ActivityStack.getInstance().clear();
    }
}
