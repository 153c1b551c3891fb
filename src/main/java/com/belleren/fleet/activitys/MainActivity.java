/*
 * Home screen with three bottom tabs and a version check at startup. onCreate first sends the
 * version request and then builds the tab map. MainButtonActivity reads the map, the frame id and
 * the radio group id through the overridden getters to swap fragments. When the server reports a
 * newer version, a blocking dialog offers either opening the download link in a browser or exiting
 * the app.
 */
package com.belleren.fleet.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.belleren.fleet.R;
import com.belleren.fleet.entitys.VersionEntity;
import com.belleren.fleet.fragment.MainMine;
import com.belleren.fleet.fragment.MainMyOrders;
import com.belleren.fleet.fragment.MainOrdersCenter;
import com.belleren.fleet.network.Apis;
import com.belleren.fleet.network.Loader;
import com.tornerio.android.context.AppWrapper;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.ui.activity.MainButtonActivity;
import com.tornerio.android.ui.callback.AlertClickListener;
import com.tornerio.android.ui.dialog.AlertDefaultDialog;
import com.tornerio.android.ui.widget.CustomRadioButton;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends MainButtonActivity {
    /**
     * Tab table keyed by radio button id; it stays null until init runs in onCreate.
     */
    Map<Integer, PageItem> pageItems;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The version request is only started here; its answer arrives later through the callback,
        // so init does not wait for it.
        checkVersion();
        init();
    }

    /**
     * 跳转浏览器
     */
    private void gotoDownLoad(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    private void init() {
        // Each entry ties a radio button id to its title, its fragment class and the same id
        // again.
        pageItems = new HashMap<>(3);
        pageItems.put(R.id.radiobutton_main_order_center, new PageItem("接单中心", MainOrdersCenter.class, R.id.radiobutton_main_order_center));
        pageItems.put(R.id.radiobutton_main_mine_oreder, new PageItem("我的接单", MainMyOrders.class, R.id.radiobutton_main_mine_oreder));
        pageItems.put(R.id.radiobutton_main_mine, new PageItem("我的", MainMine.class, R.id.radiobutton_main_mine));

        ((CustomRadioButton) findViewById(R.id.radiobutton_main_order_center)).setCustomDrawable(getResources().getDrawable(R.drawable.selector_main_order_center), 1.25641f);
        ((CustomRadioButton) findViewById(R.id.radiobutton_main_mine_oreder)).setCustomDrawable(getResources().getDrawable(R.drawable.selector_main_my_order), 1.1923f);
        ((CustomRadioButton) findViewById(R.id.radiobutton_main_mine)).setCustomDrawable(getResources().getDrawable(R.drawable.selector_main_mine), 0.566265f);
        // Opens the order center tab first; the page items must already be in the map when this is
        // called.
        changePage(R.id.radiobutton_main_order_center);
    }

    @Override
    public int getFragmentFrameId() {
        return R.id.fl_fragment_frame;
    }

    @Override
    public int getRadioGroupId() {
        return R.id.radiogroup_main;
    }

    @Override
    public Map<Integer, PageItem> getPageItems() {
        return pageItems;
    }

    private void checkVersion() {
        Loader.load(AppWrapper.getApplicationContext(), Apis.buildRequest(Apis.checkVersion(), new LoaderCallback<VersionEntity>() {

            @Override
            public void error(ErrorInfo errorInfo) {
                showToast("升级失败！");
            }

            @Override
            public void success(final VersionEntity responseData) {
                // A null version string or a part that is not a number ends up in the catch below
                // and shows the failure toast.
                try {
                    // The local version is fixed here as text, not read from the package, so it
                    // has to be kept in step with each release.
                    String[] nowVersion = "1.0.3".split("\\.");
                    String[] newVersion = responseData.getVersion().split("\\.");
                    // Walks the server's parts from left to right and shows the dialog at the
                    // first part that is larger than the local one; a smaller server part ends it.
                    // For example, "1.0.4" against "1.0.3" triggers on the third part. Server
                    // parts beyond the local length are not compared.
                    for (int i = 0; i < newVersion.length; i++) {
                        if (nowVersion.length > i && Integer.parseInt(nowVersion[i]) < Integer.parseInt(newVersion[i])) {
                            // The back key is overridden to do nothing, so the dialog can only be
                            // left through the upgrade or exit choice.
                            new AlertDefaultDialog(MainActivity.this, "检查到有新版本", "箱掌柜的新版本已更新", new AlertClickListener("立即升级") {
                                @Override
                                public void onClick() {
                                    gotoDownLoad(responseData.getUrl().contains("http") ? responseData.getUrl() : "http://" + responseData.getUrl());
                                }
                            }, new AlertClickListener("退出") {
                                @Override
                                public void onClick() {
                                    // Exit closes the whole application through the base
                                    // application, not just this screen.
                                    AppWrapper.getBaseApplication().exit();
                                }
                            }, false) {
                                @Override
                                public void onBackPressed() {
                                }
                            }.show();
                            // Stops after the first newer part so only one dialog is shown.
                            break;
                        } else if (nowVersion.length > i && Integer.parseInt(nowVersion[i]) > Integer.parseInt(newVersion[i])) {
                            // A larger local part means the server's version is older.
                            break;
                        }
                    }
                } catch (Exception e) {
                    showToast("升级失败！");
                    e.printStackTrace();
                }
            }
        }, false));
    }
}
