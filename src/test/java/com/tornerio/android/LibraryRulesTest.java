package com.tornerio.android;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.tornerio.android.context.SPHelper;
import com.tornerio.android.demo.pagerfragment.PagerFragmentActivityDemo;
import com.tornerio.android.demo.recyclerfragment.RecyclerFragmentActivityDemo;
import com.tornerio.android.event.EventAcceptor;
import com.tornerio.android.event.RxBus;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.Loader;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.network.LoaderRequest;
import com.tornerio.android.network.api.AbstractApis;
import com.tornerio.android.ui.refresher.AbstractRefreshHelper;
import com.tornerio.android.ui.refresher.Refresher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    @Test
    public void demoActivitiesShowTheirPagesAndList() {
        // The demo list asks a fixed outside address; this machine has no network, so its requests
        // go to a closed port on loopback instead and fail at once.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        PagerFragmentActivityDemo pager = Robolectric.buildActivity(PagerFragmentActivityDemo.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id._ytf_demo_vp_pagerfragment_viewpager);
        assertEquals(3, viewPager.getAdapter().getCount());
        assertEquals("订阅", viewPager.getAdapter().getPageTitle(1));

        RecyclerFragmentActivityDemo recycler = Robolectric.buildActivity(RecyclerFragmentActivityDemo.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) recycler.findViewById(R.id._ytf_demo_rv_recyclerfragment_recyclerview);
        assertNotNull(list.getAdapter());
    }

    @Test
    public void spHelperStoresListsOfEntitiesAndEmptyLists() {
        SPHelper.put("_test_list", Arrays.asList(new Item("a", 1), new Item("b", 2)));
        List<Item> items = SPHelper.getList("_test_list", Item.class);
        assertEquals(2, items.size());
        assertEquals("b", items.get(1).name);
        assertEquals(2, items.get(1).count);

        SPHelper.putList("_test_list", new ArrayList<String>());
        assertTrue(SPHelper.get("_test_list").isEmpty());
    }

    @Test
    public void rxBusDeliversEachEventOnlyToAcceptorsOfItsType() {
        final List<Object> strings = new ArrayList<>();
        final List<Object> numbers = new ArrayList<>();
        RxBus.getInstance().subscribe(new EventAcceptor<String>() {
            @Override
            public void accept(String s) {
                strings.add(s);
            }
        });
        RxBus.getInstance().subscribe(new EventAcceptor<Integer>() {
            @Override
            public void accept(Integer i) {
                numbers.add(i);
            }
        });
        // Subscriptions are made on an IO thread, so events are posted until both have arrived.
        long end = System.currentTimeMillis() + 5000;
        while ((strings.isEmpty() || numbers.isEmpty()) && System.currentTimeMillis() < end) {
            RxBus.getInstance().post("hello");
            RxBus.getInstance().post(7);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(!strings.isEmpty() && !numbers.isEmpty());
        for (Object s : strings) assertEquals("hello", s);
        for (Object i : numbers) assertEquals(7, i);
    }

    @Test
    public void apiUrlsEncodePathAndSkipNullsAndRepeatListKeys() {
        AbstractApis.setServer("http://127.0.0.1:1/fleet_api/");
        assertEquals("http://127.0.0.1:1/fleet_api/app/orders/A%201/detail.do?state=%E5%BE%85&page=1",
                AbstractApis.buildUrlWithParams("/app/orders/A 1/detail.do", "state", "待", "page", 1));
        assertEquals("http://127.0.0.1:1/fleet_api/o.do?boxTypes=20'GP&boxTypes=40'HC&page=2",
                AbstractApis.buildUrlWithParamsSkipNull("/o.do", "store", null, "boxTypes", Arrays.asList("20'GP", "40'HC"), "page", 2));
        assertEquals("{\"a\":\"1\",\"c\":\"x\"}", AbstractApis.buildJsonSkipNull("a", 1, "b", null, "c", "x"));
    }

    @Test
    public void refreshHelperReportsAnAnswerGivenInsideLoadAfterItsStart() {
        final List<String> events = new ArrayList<>();
        final List<LoaderCallback<String>> sent = new ArrayList<>();
        new AbstractRefreshHelper<Object, String>() {
            public Loader getLoader() {
                return new Loader() {
                    public <RespD> int load(LoaderRequest<RespD> loaderRequest) {
                        sent.get(0).success("cached"); // answered at once, as from a cache
                        return 0;
                    }
                };
            }

            public Refresher<Object> getRefresher() {
                return null;
            }

            public LoaderRequest getOnCreateRequest(LoaderCallback<String> callback) {
                sent.add(callback);
                return null;
            }

            public LoaderRequest getOnMoreRequest(LoaderCallback<String> callback) {
                return null;
            }

            public LoaderRequest getOnRefreshRequest(LoaderCallback<String> callback) {
                return null;
            }

            public void onLoadStart(LoadStatus loadStatus) {
                events.add("start " + loadStatus);
            }

            public void onLoadSuccess(LoadStatus loadStatus, String data) {
                events.add(loadStatus + " " + data);
            }

            public void onLoadFailed(LoadStatus loadStatus, ErrorInfo errorInfo) {
            }
        }.loadDataOnCreate();
        assertEquals(Arrays.asList("start loading", "loading cached"), events);
    }

    static class Item {
        String name;
        int count;

        Item(String name, int count) {
            this.name = name;
            this.count = count;
        }
    }
}
