package com.belleren.fleet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belleren.fleet.activitys.SplashActivity;
import com.belleren.fleet.configs.Constants;
import com.belleren.fleet.model.UserModel;
import com.belleren.fleet.network.Apis;
import com.belleren.fleet.network.Server;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tornerio.android.network.volley.VolleySingleton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import standin.FleetBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric as a user would: starts it from SplashActivity, follows the
 * activities it opens, types into and taps the views its layouts hold.
 */
public class Phone {
    private static final String SEED = "stubs/standin/seed.json";

    public Activity current;

    /** Requests that earlier tests in this JVM left unanswered: their answers went with their main looper. */
    private Set<Object> stale;

    /** Starts the stand-in backend from the seed file and points the app's settings at it. */
    public static FleetBackend backend() {
        return backend(new File(SEED));
    }

    /** Opens the launcher activity and follows it to the screen the app reaches. */
    public Activity launch() {
        if (stale == null) {
            Set<?> sent = sent();
            synchronized (sent) {
                stale = new HashSet<Object>(sent);
            }
        }
        current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return next();
    }

    /** Waits for the activity the app starts next, creates it and makes it the current one. */
    public Activity next() {
        final Intent[] started = new Intent[1];
        waitFor(new Condition() {
            public boolean holds() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        try {
            Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(type, started[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        idle();
        return current;
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds; network replies come on other threads. */
    public static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until every request this test's app has sent is answered and handled. */
    public void settle() {
        final Set<?> sent = sent();
        waitFor(() -> {
            synchronized (sent) {
                return stale.containsAll(sent);
            }
        });
    }

    /** The app's requests not yet finished by their answer's handling. */
    private static Set<?> sent() {
        return ReflectionHelpers.getField(VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue(), "mCurrentRequests");
    }

    /** From the login screen: types phone and password, presses 登录 and follows to the next screen. */
    public Activity login(String account, String password) {
        type(R.id.et_account_input, account).type(R.id.et_password_input, password).tap(R.id.btn_login);
        return next();
    }

    /** The fragment shown in the current activity's frame. */
    public Fragment fragment() {
        idle();
        return ((FragmentActivity) current).getSupportFragmentManager().findFragmentById(R.id.fl_fragment_frame);
    }

    public <V extends View> V view(int id) {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null) view = current.findViewById(id);
        if (view == null) throw new AssertionError("no view " + current.getResources().getResourceName(id));
        return (V) view;
    }

    public Phone type(int id, String text) {
        ((TextView) view(id)).setText(text);
        return this;
    }

    public Phone tap(int id) {
        View view = view(id);
        if (!view.isClickable()) throw new AssertionError("not clickable: " + current.getResources().getResourceName(id));
        view.performClick();
        idle();
        return this;
    }

    /** Taps the view in the showing dialog, or in the current screen, whose text is the given word. */
    public Phone tap(String word) {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
        for (TextView view : texts(root)) {
            if (view.getText().toString().equals(word) && view.isShown()) {
                view.performClick();
                idle();
                return this;
            }
        }
        throw new AssertionError("nothing reads " + word);
    }

    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    public static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the latest toast reads the given text. */
    public static void awaitToast(final String text) {
        waitFor(new Condition() {
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Forgets the latest toast, so that the same text can be awaited again. */
    public static void toastShown() {
        ShadowToast.reset();
    }

    /** Every visible text on the screen (and its showing dialog), in layout order. */
    public List<String> screenTexts() {
        idle();
        List<String> all = new ArrayList<>();
        for (TextView view : texts(current.getWindow().getDecorView())) {
            if (view.isShown() && view.getText().length() > 0) all.add(view.getText().toString());
        }
        return all;
    }

    private static List<TextView> texts(View root) {
        List<TextView> found = new ArrayList<>();
        if (root instanceof TextView) found.add((TextView) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /** Every visible text of the showing dialog, in layout order (empty when none shows). */
    public List<String> dialogTexts() {
        idle();
        List<String> all = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return all;
        for (TextView view : texts(dialog.getWindow().getDecorView())) {
            if (view.isShown() && view.getText().length() > 0) all.add(view.getText().toString());
        }
        return all;
    }

    // ---- screens left open under the next one (wallet jobs) ----
    private final ArrayDeque<Activity> under = new ArrayDeque<>();

    /** Like next(), but keeps the current screen under the new one, paused as Android pauses it. */
    public Activity over() {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(current);
        under.push(current);
        return next();
    }

    /** Waits until the current screen closes itself, then resumes the screen left under it by over(). */
    public Activity back() {
        waitFor(new Condition() {
            public boolean holds() {
                return current.isFinishing();
            }
        });
        current = under.pop();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(current);
        idle();
        return current;
    }

    /** What Android does with a screen that has closed: pauses, stops and destroys it, with its fragments. */
    public static void destroy(Activity closed) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(closed);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(closed);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(closed);
        idle();
    }

    /** Starts the stand-in backend from a seed file and points the app's settings at it. */
    private static FleetBackend backend(File seed) {
        FleetBackend backend = FleetBackend.start(0, seed);
        Server.Instance.defineCFG(backend.apiBase());
        Apis.setServer(backend.apiBase());
        Constants.net.SERVICE_IMAGE_UPLOAD = backend.uploadUrl();
        Constants.net.SERVICE_IMAGE_DOWNLOAD = backend.imageBase();
        return backend;
    }

    /**
     * The current activity has finished (its screen closed itself, or back was pressed): goes back
     * to the given activity under it, which Android pauses and resumes on the way.
     */
    public Activity returnTo(Activity under) {
        waitFor(new Condition() {
            public boolean holds() {
                return current.isFinishing();
            }
        });
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(under);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(under);
        current = under;
        idle();
        return current;
    }

    private static int picked;

    /**
     * Taps the photo view and takes the picture from where PhotoDialog offers ("拍照" the camera,
     * "相册" the album), allowing camera and storage access if the app asks. The camera writes a
     * small PNG of one colour where the app tells it to; the album hands back a content Uri of one.
     * Then waits until the view shows the picture the app uploaded and loaded back from the server.
     */
    public Phone pickPhoto(final ImageView photo, String from, int color) {
        final Drawable before = photo.getDrawable();
        if (!photo.performClick()) throw new AssertionError("photo not clickable");
        idle();
        tap(from);
        ShadowActivity activity = shadowOf(current);
        ShadowActivity.PermissionsRequest asked = activity.getLastRequestedPermission();
        if (asked != null && !granted(asked.requestedPermissions)) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            current.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            idle();
        }
        ShadowActivity.IntentForResult picker = activity.getNextStartedActivityForResult();
        if (picker == null) throw new AssertionError("nothing opened to take a picture");
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the picker is no screen of the app's
        String action = from.equals("拍照") ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_GET_CONTENT;
        if (!action.equals(picker.intent.getAction())) throw new AssertionError(from + " opened " + picker.intent.getAction());
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        Intent result = new Intent();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(picker.intent.getAction())) {
            // the file behind the app's FileProvider Uri, by res/xml/file_paths.xml
            List<String> output = ((Uri) picker.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPathSegments();
            File dir = output.get(0).equals("cache") ? current.getCacheDir() : current.getExternalCacheDir();
            try (OutputStream out = new FileOutputStream(new File(dir, output.get(output.size() - 1)))) {
                out.write(bytes);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        } else {
            Uri uri = Uri.parse("content://media/external/images/media/" + (++picked));
            shadowOf(current.getContentResolver()).registerInputStreamSupplier(uri, new Supplier<InputStream>() {
                public InputStream get() {
                    return new ByteArrayInputStream(bytes);
                }
            });
            result.setData(uri);
        }
        activity.receiveResult(picker.intent, Activity.RESULT_OK, result);
        waitFor(new Condition() {
            public boolean holds() {
                return photo.getDrawable() instanceof GlideDrawable && photo.getDrawable() != before;
            }
        });
        return this;
    }

    private boolean granted(String[] permissions) {
        for (String permission : permissions)
            if (current.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return false;
        return true;
    }

    /** The seed the backend starts from, to change before backend(seed) starts one from the copy. */
    public static JsonObject seed() {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the stand-in backend from a changed copy of the seed and points the app's settings at it. */
    public static FleetBackend backend(JsonObject seed) {
        try {
            File copy = File.createTempFile("seed", ".json");
            copy.deleteOnExit();
            Files.write(copy.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
            return backend(copy);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app with no saved login, logs in with the seed's password and opens the mine tab; returns the main screen. */
    public Activity mineTab(String account) {
        UserModel.getInstance().loginOut();
        launch();
        Activity main = login(account, "abc123");
        tap(R.id.radiobutton_main_mine);
        return main;
    }

    /** Leaves the current screen as back does: it finishes, and Android pauses, stops and destroys it. */
    public void leave() {
        current.finish();
        destroy(current);
    }

    /** Back to the given screen (closing the one on top) and taps its entry that opens a screen; returns that screen. */
    public Activity open(Activity from, int entry) {
        if (current != from) current.finish();
        current = from;
        tap(entry);
        return next();
    }

    /** Asserts that a fragment of the type shows in the current activity. */
    public void assertShows(Class<?> type) {
        for (Fragment f : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type && f.isVisible()) return;
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** Waits until the view reads the text. */
    public void awaitText(final int id, final String text) {
        waitFor(() -> text.equals(text(id)));
    }

    /** Waits until the screen shows the text. */
    public void awaitShown(final String text) {
        waitFor(() -> screenTexts().contains(text));
    }

    /**
     * Pulls the list down. The pull is real touch events on the refresh header (the SwipeRefreshLayout
     * the list sits in); its spinner then animates into place and calls the refresh listener when the
     * animation ends. Robolectric doesn't run that view animation, so the pull ends it as Android
     * would (onAnimationEnd of the header's spinner view); the header then calls its listener itself.
     */
    public static void pullToRefresh(View list) {
        SwipeRefreshLayout header = (SwipeRefreshLayout) list.getParent();
        long t = SystemClock.uptimeMillis();
        header.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 600; y += 40) {
            header.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        header.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        if (!header.isRefreshing()) throw new AssertionError("the pull did not start a refresh");
        for (int i = 0; i < header.getChildCount(); i++) {
            if (header.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                ReflectionHelpers.callInstanceMethod(header.getChildAt(i), "onAnimationEnd");
            }
        }
        idle();
    }
}
