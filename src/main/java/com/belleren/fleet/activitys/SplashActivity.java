/*
 * Loading screen that waits briefly and then tries an automatic login. On success it moves to
 * MainActivity and on failure to the login fragment, closing itself with a fade either way.
 */
package com.belleren.fleet.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.belleren.fleet.R;
import com.belleren.fleet.fragment.LoginFragment;
import com.belleren.fleet.model.LoginRD;
import com.belleren.fleet.presenter.LoginPresenter;
import com.tornerio.android.ui.activity.BaseActivity;
import com.tornerio.android.ui.activity.SimpleActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录Activity，用于判断是否已经存在登录信息，如果存在，则自动登录，否则显示登录页面
 */

public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                LoginPresenter.autoLogin(getContext(), new LoginPresenter.LoginCallback() {
                    @Override
                    public void loginFailed(int errorCode, String message) {
                        SimpleActivity.startFragment(getContext(), LoginFragment.class);
                        // Finishing takes the splash off the back stack, and the fade override
                        // comes after finish so it replaces the closing animation.
                        finish();
                        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                    }

                    @Override
                    public void loginSuccess(LoginRD responseData) {
                        MainActivity.start(SplashActivity.this);
                        finish();
                        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                    }
                });
            }
        };
        // The task runs once, 400 ms later, on the Timer's own thread, so autoLogin is called off
        // the main thread.
        timer.schedule(task, 400);
    }
}
