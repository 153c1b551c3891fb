/*
 * Checks rules of the shared Android library one at a time, with each test building only what it
 * needs under Robolectric: screens, storage, the event bus, URL and JSON builders, network
 * requests, permission prompts, adapters and list decorations. The main looper is idled after
 * actions, so posted work has run before the assertions. Tests that need a server start a JDK
 * HttpServer on a free loopback port. List tests share list(), which lays a RecyclerView out at a
 * given size in an activity of its own, and Rows, whose items are pixel sizes.
 */
package com.tornerio.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tornerio.android.context.SPHelper;
import com.tornerio.android.demo.entitys.DemoEntity;
import com.tornerio.android.demo.pagerfragment.PagerFragmentActivityDemo;
import com.tornerio.android.demo.recyclerfragment.RecyclerFragmentActivityDemo;
import com.tornerio.android.demo.recyclerfragment.RecyclerFragmentDemoAdapter;
import com.tornerio.android.demo.recyclerfragment.SmartRefreshLayoutRefresherImpl;
import com.tornerio.android.event.EventAcceptor;
import com.tornerio.android.event.RxBus;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.Loader;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.network.LoaderRequest;
import com.tornerio.android.network.api.AbstractApis;
import com.tornerio.android.network.volley.GsonRequest;
import com.tornerio.android.network.volley.VolleySingleton;
import com.tornerio.android.network.volley.multipartrequest.MultipartRequest;
import com.tornerio.android.network.volley.multipartrequest.MultipartRequestParams;
import com.tornerio.android.support.permission.PermissionUtils;
import com.tornerio.android.support.permission.PermissionUtilsNew;
import com.tornerio.android.ui.Loading.LoadingLayout;
import com.tornerio.android.ui.activity.BaseActivity;
import com.tornerio.android.ui.activity.BaseHtmlActivity;
import com.tornerio.android.ui.activity.SimpleActivity;
import com.tornerio.android.ui.dialog.FileSelectorDialog;
import com.tornerio.android.ui.fragment.BaseFragment;
import com.tornerio.android.ui.recyclerview.adapter.ABaseRecyclerViewAdapter;
import com.tornerio.android.ui.recyclerview.decorations.GridItemDecoration;
import com.tornerio.android.ui.recyclerview.decorations.ItemDecorations;
import com.tornerio.android.ui.recyclerview.listeners.OnRecyclerViewScrollListener;
import com.tornerio.android.ui.refresher.AbstractRefreshHelper;
import com.tornerio.android.ui.refresher.OnLoadMoreListener;
import com.tornerio.android.ui.refresher.Refresher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
        // Runs the work the activity posted while starting, such as fragment transactions, before
        // its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id._ytf_demo_vp_pagerfragment_viewpager);
        assertEquals(3, viewPager.getAdapter().getCount());
        assertEquals("订阅", viewPager.getAdapter().getPageTitle(1));

        RecyclerFragmentActivityDemo recycler = Robolectric.buildActivity(RecyclerFragmentActivityDemo.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) recycler.findViewById(R.id._ytf_demo_rv_recyclerfragment_recyclerview);
        // Only the adapter's presence is checked, since the demo's data request fails here.
        assertNotNull(list.getAdapter());
    }

    @Test
    public void spHelperStoresListsOfEntitiesAndEmptyLists() {
        // A list of objects under one key is read back as the given class, and both fields,
        // including the int count, must survive the round trip.
        SPHelper.put("_test_list", Arrays.asList(new Item("a", 1), new Item("b", 2)));
        List<Item> items = SPHelper.getList("_test_list", Item.class);
        assertEquals(2, items.size());
        assertEquals("b", items.get(1).name);
        assertEquals(2, items.get(1).count);

        // An empty list must read back as an empty value under the same key.
        SPHelper.putList("_test_list", new ArrayList<String>());
        assertTrue(SPHelper.get("_test_list").isEmpty());
    }

    @Test
    public void rxBusDeliversEachEventOnlyToAcceptorsOfItsType() {
        final List<Object> strings = new ArrayList<>();
        final List<Object> numbers = new ArrayList<>();
        // Each acceptor's generic type decides which events reach it.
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
        // Up to five seconds; each round posts both events and idles the main looper, so any
        // delivery posted there runs.
        while ((strings.isEmpty() || numbers.isEmpty()) && System.currentTimeMillis() < end) {
            RxBus.getInstance().post("hello");
            RxBus.getInstance().post(7);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(!strings.isEmpty() && !numbers.isEmpty());
        // Every event received must hold the matching value, so a String reaching the Integer
        // acceptor would fail here.
        for (Object s : strings) assertEquals("hello", s);
        for (Object i : numbers) assertEquals(7, i);
    }

    @Test
    public void apiUrlsEncodePathAndSkipNullsAndRepeatListKeys() {
        // The base ends with a slash and the paths start with one; the expected URLs have a single
        // slash between them, as in fleet_api/app.
        AbstractApis.setServer("http://127.0.0.1:1/fleet_api/");
        // The space in the path becomes %20, the non-ASCII value is percent-encoded as UTF-8, and
        // numbers are written as their text.
        assertEquals("http://127.0.0.1:1/fleet_api/app/orders/A%201/detail.do?state=%E5%BE%85&page=1",
                AbstractApis.buildUrlWithParams("/app/orders/A 1/detail.do", "state", "待", "page", 1));
        // A null value drops its key entirely, a list repeats its key once per element, and the
        // apostrophes in the values stay as they are.
        assertEquals("http://127.0.0.1:1/fleet_api/o.do?boxTypes=20'GP&boxTypes=40'HC&page=2",
                AbstractApis.buildUrlWithParamsSkipNull("/o.do", "store", null, "boxTypes", Arrays.asList("20'GP", "40'HC"), "page", 2));
        // The null pair is left out, and the number 1 is written as the string "1".
        assertEquals("{\"a\":\"1\",\"c\":\"x\"}", AbstractApis.buildJsonSkipNull("a", 1, "b", null, "c", "x"));
    }

    @Test
    public void apiJsonBodiesKeepQuotesAndBackslashesInValues() {
        // The value holds a quote and a backslash. Parsing the built body with Gson must give it
        // back unchanged and find exactly two keys, so neither character broke the object.
        String address = "3\"B\\5";
        JsonObject body = new JsonParser().parse(AbstractApis.buildJson("address", address, "mobile", 1)).getAsJsonObject();
        assertEquals(address, body.get("address").getAsString());
        assertEquals(2, body.size());
        body = new JsonParser().parse(AbstractApis.buildJsonSkipNull("bankName", address, "id", null)).getAsJsonObject();
        assertEquals(address, body.get("bankName").getAsString());
    }

    @Test
    public void spHelperKeepsEachFileApart() {
        // The same key in the default file and in a named file must keep separate values.
        SPHelper.put("_test_key", "default");
        SPHelper.put("_test_file", "_test_key", "other");
        assertEquals("default", SPHelper.get("_test_key", ""));
        assertEquals("other", SPHelper.get("_test_file", "_test_key", ""));
    }

    @Test
    public void smartRefresherEndsARefreshAndALoadMoreWithoutALoadMoreController() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SmartRefreshLayoutRefresherImpl refresher = new SmartRefreshLayoutRefresherImpl(activity);
        // The refresher's first child is the SwipeRefreshLayout that shows the refresh spinner.
        SwipeRefreshLayout header = (SwipeRefreshLayout) refresher.getChildAt(0);
        header.setRefreshing(true);
        refresher.finishRefresh(true, null);
        assertFalse(header.isRefreshing());

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerFragmentDemoAdapter adapter = new RecyclerFragmentDemoAdapter(activity);
        // Fifty copies of one entity make the list taller than the screen, so scrolling can reach
        // its end.
        adapter.setData(new ArrayList<>(Collections.nCopies(50, new DemoEntity())));
        list.setAdapter(adapter);
        refresher.addView(list);
        activity.setContentView(refresher);
        final List<RefreshLayout> loads = new ArrayList<>();
        refresher.setOnLoadMoreListener(new OnLoadMoreListener<RefreshLayout>() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loads.add(refreshLayout);
            }
        });
        // Lays the activity out so the list has rows before it is scrolled.
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 100000);
        // Scrolling to the end fires one load. After finishLoadMore, scrolling away and back to
        // the end must fire another, giving two in all.
        refresher.finishLoadMore(true, null);
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        assertEquals(2, loads.size());
    }

    @Test
    public void volleyQueueSendsTheSessionCookieToOtherPathsOfItsHost() throws Exception {
        final List<String> cookies = new ArrayList<>();
        // Port 0 lets the system pick a free port, which getAddress gives back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                cookies.add(exchange.getRequestHeaders().getFirst("Cookie"));
                // Every answer sets the cookie with Path=/, so it covers every path on the host.
                exchange.getResponseHeaders().add("Set-Cookie", "SID=s1; Path=/");
                // A length of -1 sends the status with no body.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        try {
            String host = "http://127.0.0.1:" + server.getAddress().getPort();
            send(host + "/fleet_api/app/login.do");
            send(host + "/fleet_api/app/orders/list.do");
        } finally {
            // Stopped at once even if a send fails, so the port is freed.
            server.stop(0);
        }
        // The first request carries no cookie; the second, to another path, must carry the one the
        // first answer set.
        assertEquals(Arrays.asList(null, "SID=s1"), cookies);
    }

    /** Sends a GET through the app's request queue and waits until its answer is delivered. */
    private static void send(String url) throws InterruptedException {
        final List<Object> answers = new ArrayList<>();
        // Goes through the app's singleton queue, so the cookie handling tested is that queue's
        // own.
        VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).addRequest(new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        answers.add(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        answers.add(error);
                    }
                }));
        long end = System.currentTimeMillis() + 10000;
        // Volley delivers answers on the main thread, so the main looper is idled on each round,
        // and the sleep gives its network threads time. The wait lasts up to ten seconds.
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails with the collected answers as its message if nothing came or an error came first.
        assertTrue(answers.toString(), !answers.isEmpty() && answers.get(0) instanceof String);
    }

    @Test
    public void gsonRequestFailsOnACorruptGzipBody() {
        Map<String, String> headers = Collections.singletonMap("Content-Encoding", "gzip");
        // The body is plain JSON while the header says gzip, so unzipping must fail and the parse
        // must report an error instead of throwing.
        Response<Object> parsed = new Parser().parse(new NetworkResponse("{\"code\":0}".getBytes(), headers));
        assertFalse(parsed.isSuccess());
    }

    /**
     * Opens the protected parseNetworkResponse to the test; its URL is never requested.
     */
    static class Parser extends GsonRequest<Object> {
        Parser() {
            super("http://127.0.0.1:1/", Object.class, null, null);
        }

        Response<Object> parse(NetworkResponse response) {
            return parseNetworkResponse(response);
        }
    }

    @Test
    public void multipartPostSendsItsParts() throws Exception {
        MultipartRequest post = new MultipartRequest(Request.Method.POST, new MultipartRequestParams("name", "car.png"),
                "http://127.0.0.1:1/upload", null, null);
        // The body is decoded as UTF-8 and must contain the value given to the params.
        assertTrue(new String(post.getBody(), "UTF-8").contains("car.png"));
    }

    @Test
    public void cameraDenialFromAFragmentShowsItsToast() {
        // SimpleActivity hosts the fragment whose class name it gets in the intent; Host below
        // serves as that fragment.
        SimpleActivity activity = Robolectric.buildActivity(SimpleActivity.class,
                new Intent().putExtra(SimpleActivity.KEY_FRAGMENT_NAME, Host.class.getName())).setup().get();
        BaseFragment host = (BaseFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The camera permission is not granted here, so the call returns false and asks for it.
        assertFalse(PermissionUtilsNew.requestCameraPermission(host));
        deny(activity);
        assertEquals("摄像头权限被关闭，请开启后重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraDialogConfirmAsksAgainAndADenialShowsItsToast() {
        SimpleActivity activity = Robolectric.setupActivity(SimpleActivity.class);
        PermissionUtils.showPermissionDialog(activity, "权限申请", PermissionUtils.CAMERA, false);
        // Confirming the explaining dialog asks for the permission again; denying that request
        // must show the same toast as a direct denial.
        ShadowDialog.getLatestDialog().findViewById(R.id._ytf_tv_dialog_new_base_ok).performClick();
        deny(activity);
        assertEquals("摄像头权限被关闭，请开启后重试！", ShadowToast.getTextOfLatestToast());
    }

    /** The user denies the permissions last asked for. */
    private static void deny(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Idled so a toast posted while handling the result is shown before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Public and static with a no-argument constructor, so the activity can create it from its
     * class name.
     */
    public static class Host extends BaseFragment {
        @Override
        public int getLayoutId() {
            return R.layout._ytf_activity_simple;
        }
    }

    @Test
    public void loadingLayoutShowsEachNewErrorMessage() {
        LoadingLayout layout = (LoadingLayout) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout._ytf_fragment_html, null).findViewById(R.id._ytf_html_LoadingLayout);
        // Two errors in a row: the message view must show the second, so a later error replaces
        // the earlier text.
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
        // No title extra is given. The share button must still show, and the page fragment must
        // get the share URL in its arguments.
        BaseHtmlActivity html = Robolectric.buildActivity(BaseHtmlActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, html.findViewById(R.id._ytf_toolbar_share).getVisibility());
        Fragment page = html.getSupportFragmentManager().findFragmentById(R.id._ytf_html_fragment_container);
        assertEquals("about:shared", page.getArguments().getString(BaseHtmlActivity.KEY_HTML_TOOLBAR_SHARE_URL));
    }

    @Test
    public void fileSelectorForgetsTheChecksOfTheDirectoryItLeaves() throws Exception {
        // A temporary directory holding the folders a and b, with one file inside b.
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
        // After b opens, its first row is b1.txt in the place that a's row held; it must come up
        // unchecked rather than keep a's check.
        CheckBox b1 = (CheckBox) files.getChildAt(0).findViewById(R.id._ytf_cb_fileselector_selected);
        assertFalse(b1.isChecked());
    }

    @Test
    public void fragmentSkipsAStringToastWhenNotAttached() {
        // A fragment that was never attached has no context, so showing a string-resource toast
        // must do nothing rather than fail.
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
        // The loader answers at once, through the callback captured by getOnCreateRequest, before
        // load returns.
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

            // Captures the callback. A null request is enough, as this loader never reads it.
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
        // The start event must come before the success even though the answer arrived inside load.
        assertEquals(Arrays.asList("start loading", "loading cached"), events);
    }

    @Test
    public void adapterAddsAtItsEndAndALongPressIsNoClick() {
        Rows rows = new Rows();
        rows.add(0, 40); // into the empty list
        rows.add(1, 40); // after its last item
        // Both adds must land, the second at index 1, the list's end.
        assertEquals(Arrays.asList(40, 40), rows.getData());

        final List<String> done = new ArrayList<>();
        rows.setOnItemClickListener((view, position) -> done.add("click " + position));
        rows.setOnItemLongClickListener((view, position) -> done.add("long " + position));
        // The first row, 40 pixels square, of a 300 by 300 list.
        View row = list(new LinearLayoutManager(RuntimeEnvironment.getApplication()), rows, 300, 300).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Touches down at (10, 10), then advances the looper a second, so the long-press timeout
        // passes while the touch is held.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // held
        // Lifted a second later at the same point: only the long press may be reported, not a
        // click as well.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("long 0"), done);
    }

    @Test
    public void staggeredGridDividesBesideAllButTheLastColumn() {
        Divider divider = new Divider();
        // Only a right divider is given to the decoration.
        HashMap<Integer, Drawable> right = new HashMap<>();
        right.put(GridItemDecoration.TYPE_RIGHT_DIVIDER, divider);
        GridItemDecoration grid = new GridItemDecoration(right);
        // Three columns across 300 pixels make each column 100 wide; the first item is 50 high and
        // the others 100.
        RecyclerView list = list(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL),
                new Rows(50, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100), 300, 300); // the first item short
        list.addItemDecoration(grid);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.LayoutManager manager = list.getLayoutManager();
        // Position 0, in the first column, gets the 10-pixel right divider; position 2, in the
        // last column, gets none.
        assertEquals(10, manager.getRightDecorationWidth(manager.findViewByPosition(0)));
        assertEquals(0, manager.getRightDecorationWidth(manager.findViewByPosition(2)));

        list.scrollBy(0, 60); // the short first item leaves, the other two of its row stay
        // Drawn by hand on a new Canvas; Divider notes each left edge instead of painting.
        grid.onDrawOver(new Canvas(), list, null);
        // A 10-pixel divider at the right of a 100-pixel column starts at 90 in the first column
        // and 190 in the second. The top row, whose first-column item has scrolled away, gives
        // only 190, so there are seven draws rather than eight.
        assertEquals(Arrays.asList(190, 90, 190, 90, 190, 90, 190), divider.lefts); // beside the first two columns only
    }

    @Test
    public void horizontalBuilderPutsItsDividersBesideTheItems() {
        Divider divider = new Divider();
        // Three 100-pixel items across a list 300 wide and 100 high, laid out horizontally.
        RecyclerView list = list(new LinearLayoutManager(RuntimeEnvironment.getApplication(), LinearLayoutManager.HORIZONTAL, false), new Rows(100, 100, 100), 300, 100);
        list.addItemDecoration(ItemDecorations.horizontalBuilder(RuntimeEnvironment.getApplication()).addDrawable(0, divider).build());
        shadowOf(Looper.getMainLooper()).idle();
        // The first item gets the divider's 10 pixels at its left side.
        assertEquals(10, list.getLayoutManager().getLeftDecorationWidth(list.getChildAt(0)));
    }

    @Test
    public void scrollListenerReportsTheCentreOfAListTallerThanItsView() {
        Integer[] heights = new Integer[100];
        Arrays.fill(heights, 10);
        final List<Integer> centres = new ArrayList<>();
        // A hundred rows of 10 pixels in a view 50 high.
        RecyclerView list = list(new LinearLayoutManager(RuntimeEnvironment.getApplication()), new Rows(heights), 300, 50);
        // Only the centre callback is given; the other listener arguments are null.
        list.addOnScrollListener(new OnRecyclerViewScrollListener(null, null, null, event -> centres.add(event.newCenter), null));
        list.scrollBy(0, 600); // rows 60 to 64 shown
        // The centre of rows 60 to 64 is (60 + 64) / 2 = 62, reported once for the single scroll.
        assertEquals(Arrays.asList(62), centres);
    }

    /** A list of the given size on a screen of its own, laid out. */
    static RecyclerView list(RecyclerView.LayoutManager manager, RecyclerView.Adapter adapter, int width, int height) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(list, new ViewGroup.LayoutParams(width, height));
        // Idled after setting the content, so the list is measured and laid out before it is
        // returned.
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
            // A plain View; its size is set when it is bound.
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
            // setSize gives the drawable an intrinsic 10 by 10, which the decorations take as the
            // divider's thickness.
            setSize(10, 10);
        }

        @Override
        public void draw(Canvas canvas) {
            // Notes the left edge instead of drawing, so a test can read where each divider was
            // placed.
            lefts.add(getBounds().left);
        }
    }

    /**
     * Entity stored as a list in spHelperStoresListsOfEntitiesAndEmptyLists; both fields must come
     * back unchanged.
     */
    static class Item {
        String name;
        int count;

        Item(String name, int count) {
            this.name = name;
            this.count = count;
        }
    }
}
