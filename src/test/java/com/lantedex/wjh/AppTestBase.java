/*
 * Gives tests helpers in three groups. api and register talk to the server over HTTP; start, type,
 * click and photo drive screens; shown, texts, next and popup read what the screens did. Network
 * answers arrive on other threads, so checks go through waitFor or waitForToast, which idle the
 * main looper while polling. stopServer tears down in order: looper, leftover threads, then the
 * server.
 */
package com.lantedex.wjh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.activity.LoginActivity;
import com.lantedex.wjh.util.LP;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import appserver.AppServer;

/** Runs each job's screens under Robolectric against the replacement server, started fresh for every test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        // The port is passed as 0; StartAppTest reads the port in use from server.port().
        server = AppServer.start(0);
        LP.init(RuntimeEnvironment.getApplication());
        LP.city = null; // not located yet, as at a fresh start
        LP.citycode = null;
    }

    /** Ends the test's own work before the server stops: answers of its requests run, its countdowns stop. */
    @After
    public void stopServer() throws InterruptedException {
        // Runs callbacks that are already posted before the scan, since they may start more
        // requests.
        shadowOf(Looper.getMainLooper()).idle();
        // Scans again after each round, because answers run on the looper can start new threads;
        // the loop ends only when no matching thread is alive.
        for (List<Thread> left = leftRunning(); !left.isEmpty(); left = leftRunning()) {
            for (Thread t : left) {
                // Only the app's own threads are interrupted; the HttpUtils and BitmapUtils
                // threads are just waited for.
                if (t.getClass().getName().startsWith("com.lantedex.wjh.")) {
                    t.interrupt(); // a countdown's loop ends on it
                }
                // Waits up to 5 seconds per thread in each round.
                t.join(5000);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Stopped last, so no request still in flight finds the server gone.
        server.stop();
    }

    /** The HttpUtils and BitmapUtils threads and the app's own threads that are still alive. */
    private static List<Thread> leftRunning() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && (t.getName().equals("HttpUtils")
                || t.getName().equals("BitmapUtils") || t.getClass().getName().startsWith("com.lantedex.wjh.")))
                .collect(Collectors.toList());
    }

    /** Calls the server as the app does (any host and prefix reach it), e.g. api("findtoken?token=" + t). */
    protected static JSONObject api(String nameAndQuery) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://app-server.example/app/" + nameAndQuery).openConnection();
            // A status of 400 or above is read from the error stream, since getInputStream throws
            // there, so error answers are parsed as JSON too.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // An IOException fails the test with its cause, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** Registers a user on the server (username = phone, password "secret1") under the referrer; returns its row. */
    protected JSONObject register(String phone, String referrer) {
        api("getregistervcode?phone=" + phone);
        // The code comes from server.codes, so the getregistervcode call above must come first;
        // the answers of both calls are ignored.
        api("registernew?phone=" + phone + "&password=secret1&recommend=" + referrer + "&code=" + server.codes.get(phone));
        return server.find("user", "username", phone);
    }

    /** Registers a user (as register does), then logs in on the login screen. */
    protected JSONObject loginNewUser(String phone, String referrer) {
        register(phone, referrer);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_edit_username, phone);
        type(login, R.id.login_edit_pwd, "secret1");
        click(login, R.id.login_tv_true);
        waitFor(() -> !LP.TOKEN.isEmpty());
        return server.find("user", "username", phone);
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Polls every 10 ms for up to 20 seconds. Each round idles the main looper first, so
        // callbacks posted by network threads have run before the condition is read.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until a toast with this text shows. */
    protected static void waitForToast(String text) {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Only toasts shown after this call are searched in the list, from index from onward. Each
        // Toast's text is read from its shadow's "text" field by reflection.
        int from = shown.size();
        // one run of the looper may show a later toast over it
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()) || shown.subList(from, shown.size()).stream()
                .anyMatch(t -> text.equals(ReflectionHelpers.getField(Shadow.extract(t), "text"))));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        // setup() runs create, start, postCreate, resume and visible, so the screen is laid out
        // and shown.
        return c.setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /**
     * setText fires the view's TextWatchers but sends no key events.
     */
    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Taps the image view, takes the dialog's camera choice and hands back a photo. */
    protected static void photo(Activity a, int img) throws IOException {
        click(a, img);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what the dialog's button posted, so the camera request has been started
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        // The picture goes to the file that the camera intent names in EXTRA_OUTPUT, since the
        // result below carries no data Intent.
        File f = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(960, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // Delivers RESULT_OK to onActivityResult with the request code of the camera start.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** The next screen the activity started, or null. */
    protected static Intent next(Activity a) {
        // Each call takes one intent off the queue, so a second call returns the next one.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The texts of these views, one a line; with no ids, all that the screen shows. */
    protected static String shown(Activity a, int... ids) {
        if (ids.length == 0) {
            return texts(a.getWindow().getDecorView());
        }
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            // An id that is not found gives null, and texts then throws NullPointerException.
            sb.append(texts(a.findViewById(id)));
        }
        return sb.toString();
    }

    protected static PopupWindow popup() {
        // The latest popup of the whole application, not tied to a given activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Scrolls the list to its end and stops there. */
    protected static void scrollToEnd(PullToRefreshListView list) {
        ListView v = list.getRefreshableView();
        // Scrolls one list height at a time until the last item shows. The loop takes at most one
        // step per item, so a list that cannot move still ends it.
        for (int i = 0; i < v.getCount() && v.getLastVisiblePosition() < v.getCount() - 1; i++) {
            v.scrollListBy(v.getHeight());
        }
        // Reports the scroll as stopped, the event the wrapper gets when a user's scroll ends.
        list.onScrollStateChanged(v, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** All texts that the view tree shows, one a line. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // A view that is not VISIBLE hides its whole subtree, so INVISIBLE and GONE views are
        // skipped along with their children.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Empty texts add no line; Buttons and EditTexts count, since they are TextViews.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
