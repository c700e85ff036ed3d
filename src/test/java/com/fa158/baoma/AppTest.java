package com.fa158.baoma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fa158.baoma.common.AppTools;
import com.fa158.baoma.common.MD5Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import host.ApiServer;

/** The shared helper: the API server stand-in, seeded afresh for each test, and the looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Started once for the class and reseeded before every test.
     */
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.forApp();
    }

    @Before
    public void seedServer() throws Exception {
        // Reseeding means data one test writes, such as a follow or a question, never reaches the
        // next test.
        server.seed();
    }

    /** Runs the main looper until the condition holds: Volley, images and pushes answer from their own threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 passes with 10 ms sleeps cap the wait near five seconds, plus the time idle() and
        // the condition take.
        for (int i = 0; i < 500; i++) {
            // Idle first so posted callbacks have run before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    protected static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The session the server gives at login. */
    protected static JSONObject session(String username) throws Exception {
        // The password goes MD5-hashed, so the server must hold the hash of this same password for
        // every seeded user.
        return call("/v1//user/login", "username", username, "password", MD5Util.MD5("123456"));
    }

    /** Logs in through the server and keeps the session as the app does. */
    protected static JSONObject login(String username) throws Exception {
        JSONObject session = session(username);
        AppTools tools = new AppTools(RuntimeEnvironment.getApplication());
        // The same keys WebSocketUtils reads to build its URI, so pushes connect as this user.
        tools.setSharedVal("uid", session.getString("uid"));
        tools.setSharedVal("auth", session.getString("auth"));
        return session;
    }

    /** Starts an activity with string extras given as name, value pairs. */
    protected static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras must come in pairs; an odd count throws ArrayIndexOutOfBoundsException on the
        // last name.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Answers a call on the server as the given fields would, for data a test needs beforehand. */
    protected static JSONObject call(String path, String... fields) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        // Same pairing rule; a repeated name keeps its last value.
        for (int i = 0; i < fields.length; i += 2) {
            map.put(fields[i], fields[i + 1]);
        }
        return new JSONObject(server.answer(path, map));
    }

    /** What a pull-down gesture ends in: the layout's refresh listener runs. */
    protected static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // Reflection on the private field, since SwipeRefreshLayout has no public way to fire its
        // listener; a rename in the library makes this throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Scrolls a list to its end, which asks a MyRefreshLayout for the next page, and waits out its delay. */
    protected static void scrollToEnd(ListView list) throws Exception {
        list.setSelection(list.getCount() - 1);
        // A single idle pass, so the scroll reaches onScroll before the clock moves.
        waitFor(() -> true);
        // Advancing the clock 1.5 s lets work the load posts with a delay run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** The activity that was started next, or null. */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
