package com.tornerio.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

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
import com.tornerio.android.ui.Loading.LoadingLayout;
import com.tornerio.android.ui.activity.BaseActivity;
import com.tornerio.android.ui.activity.BaseHtmlActivity;
import com.tornerio.android.ui.dialog.FileSelectorDialog;
import com.tornerio.android.ui.fragment.BaseFragment;
import com.tornerio.android.ui.recyclerview.adapter.ABaseRecyclerViewAdapter;
import com.tornerio.android.ui.recyclerview.decorations.GridItemDecoration;
import com.tornerio.android.ui.recyclerview.decorations.ItemDecorations;
import com.tornerio.android.ui.recyclerview.listeners.OnRecyclerViewScrollListener;
import com.tornerio.android.ui.refresher.AbstractRefreshHelper;
import com.tornerio.android.ui.refresher.Refresher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
    public void loadingLayoutShowsEachNewErrorMessage() {
        LoadingLayout layout = (LoadingLayout) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout._ytf_fragment_html, null).findViewById(R.id._ytf_html_LoadingLayout);
        layout.showError("第一次失败");
        layout.showError("第二次失败");
        TextView message = (TextView) layout.getErrorLayout().findViewById(R.id._ytf_loadinglayout_default_empty_text);
        assertEquals("第二次失败", message.getText().toString());
    }

    @Test
    public void htmlScreenWithoutTitleOffersTheShareItIsAskedFor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseHtmlActivity.class)
                .putExtra(BaseHtmlActivity.KEY_HTML_URL, "about:blank")
                .putExtra(BaseHtmlActivity.KEY_HTML_HAS_TOOLBAR, "true")
                .putExtra(BaseHtmlActivity.KEY_HTML_TOOLBAR_HAS_SHARE, "true")
                .putExtra(BaseHtmlActivity.KEY_HTML_TOOLBAR_SHARE_URL, "about:shared");
        BaseHtmlActivity html = Robolectric.buildActivity(BaseHtmlActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, html.findViewById(R.id._ytf_toolbar_share).getVisibility());
        Fragment page = html.getSupportFragmentManager().findFragmentById(R.id._ytf_html_fragment_container);
        assertEquals("about:shared", page.getArguments().getString(BaseHtmlActivity.KEY_HTML_TOOLBAR_SHARE_URL));
    }

    @Test
    public void fileSelectorForgetsTheChecksOfTheDirectoryItLeaves() throws Exception {
        File root = Files.createTempDirectory("files").toFile();
        new File(root, "a").mkdir();
        new File(root, "b").mkdir();
        new File(root, "b/b1.txt").createNewFile();
        BaseActivity activity = Robolectric.buildActivity(PagerFragmentActivityDemo.class).setup().get();
        FileSelectorDialog dialog = new FileSelectorDialog(activity, root.getPath(), FileSelectorDialog.MOD_FILE_MUL, null);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView files = (RecyclerView) dialog.findViewById(R.id._ytf_rv_fileselector_filelist);
        files.getChildAt(0).findViewById(R.id._ytf_cb_fileselector_selected).performClick(); // checks a
        files.getChildAt(1).performClick(); // opens b
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox b1 = (CheckBox) files.getChildAt(0).findViewById(R.id._ytf_cb_fileselector_selected);
        assertFalse(b1.isChecked());
    }

    @Test
    public void fragmentSkipsAStringToastWhenNotAttached() {
        new BaseFragment() {
            @Override
            public int getLayoutId() {
                return 0;
            }
        }.showToast(R.string._ytf_sd_permission_tip_native);
        assertNull(ShadowToast.getLatestToast());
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

    @Test
    public void adapterAddsAtItsEndAndALongPressIsNoClick() {
        Rows rows = new Rows();
        rows.add(0, 40); // into the empty list
        rows.add(1, 40); // after its last item
        assertEquals(Arrays.asList(40, 40), rows.getData());

        final List<String> done = new ArrayList<>();
        rows.setOnItemClickListener((view, position) -> done.add("click " + position));
        rows.setOnItemLongClickListener((view, position) -> done.add("long " + position));
        View row = list(new LinearLayoutManager(RuntimeEnvironment.getApplication()), rows, 300, 300).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // held
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("long 0"), done);
    }

    @Test
    public void staggeredGridDividesBesideAllButTheLastColumn() {
        Divider divider = new Divider();
        HashMap<Integer, Drawable> right = new HashMap<>();
        right.put(GridItemDecoration.TYPE_RIGHT_DIVIDER, divider);
        GridItemDecoration grid = new GridItemDecoration(right);
        RecyclerView list = list(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL),
                new Rows(50, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100), 300, 300); // the first item short
        list.addItemDecoration(grid);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.LayoutManager manager = list.getLayoutManager();
        assertEquals(10, manager.getRightDecorationWidth(manager.findViewByPosition(0)));
        assertEquals(0, manager.getRightDecorationWidth(manager.findViewByPosition(2)));

        list.scrollBy(0, 60); // the short first item leaves, the other two of its row stay
        grid.onDrawOver(new Canvas(), list, null);
        assertEquals(Arrays.asList(190, 90, 190, 90, 190, 90, 190), divider.lefts); // beside the first two columns only
    }

    @Test
    public void horizontalBuilderPutsItsDividersBesideTheItems() {
        Divider divider = new Divider();
        RecyclerView list = list(new LinearLayoutManager(RuntimeEnvironment.getApplication(), LinearLayoutManager.HORIZONTAL, false), new Rows(100, 100, 100), 300, 100);
        list.addItemDecoration(ItemDecorations.horizontalBuilder(RuntimeEnvironment.getApplication()).addDrawable(0, divider).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, list.getLayoutManager().getLeftDecorationWidth(list.getChildAt(0)));
    }

    @Test
    public void scrollListenerReportsTheCentreOfAListTallerThanItsView() {
        Integer[] heights = new Integer[100];
        Arrays.fill(heights, 10);
        final List<Integer> centres = new ArrayList<>();
        RecyclerView list = list(new LinearLayoutManager(RuntimeEnvironment.getApplication()), new Rows(heights), 300, 50);
        list.addOnScrollListener(new OnRecyclerViewScrollListener(null, null, null, event -> centres.add(event.newCenter), null));
        list.scrollBy(0, 600); // rows 60 to 64 shown
        assertEquals(Arrays.asList(62), centres);
    }

    /** A list of the given size on a screen of its own, laid out. */
    static RecyclerView list(RecyclerView.LayoutManager manager, RecyclerView.Adapter adapter, int width, int height) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(list, new ViewGroup.LayoutParams(width, height));
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Square rows, as many pixels on a side as their items say. */
    static class Rows extends ABaseRecyclerViewAdapter<Integer, RecyclerView.ViewHolder> {
        Rows(Integer... sizes) {
            super(RuntimeEnvironment.getApplication());
            data.addAll(Arrays.asList(sizes));
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(context)) {
            };
        }

        @Override
        public void onBind(RecyclerView.ViewHolder holder, int position) {
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(get(position), get(position)));
        }
    }

    /** A divider 10 pixels square that notes the left edge of each place it is drawn. */
    static class Divider extends GradientDrawable {
        final List<Integer> lefts = new ArrayList<>();

        Divider() {
            setSize(10, 10);
        }

        @Override
        public void draw(Canvas canvas) {
            lefts.add(getBounds().left);
        }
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
