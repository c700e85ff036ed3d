/*
 * Covers MainActivity's tab bar and its teardown. The first test waits for the home feed and then
 * taps the three other tabs in turn. Each tap must show that tab's screen and select the tab, and
 * by the end home is hidden. The second test reads LocalBroadcastManager's private receiver map by
 * reflection and counts live Volley NetworkDispatcher threads. After destroying the activity it
 * expects one receiver fewer and at least four dispatcher threads gone.
 */
package com.fa158.baoma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;

public class MainActivityTest extends AppTest {

    @Test
    public void opensOnHomeAndEachTabShowsItsScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = activity.findViewById(R.id.recyclerView);
        waitFor(() -> home.getAdapter().getItemCount() > 0);
        assertTrue(activity.findViewById(R.id.tab_home).isSelected());
        assertTrue(home.isShown());
        int[] tabs = {R.id.tab_follow, R.id.tab_message, R.id.tab_user};
        // Each tab is paired by index with a view that only its screen contains.
        int[] screens = {R.id.id_viewpager, R.id.msg_list, R.id.profile_image};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            waitFor(() -> true);
            View screen = activity.findViewById(screens[i]);
            assertTrue(screen.isShown());
            assertTrue(activity.findViewById(tabs[i]).isSelected());
        }
        assertFalse(home.isShown());
    }

    private static long dispatchers() {
        // Counts every live NetworkDispatcher thread in the process, whichever request queue owns
        // it.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void closingReleasesTheMessageReceiverAndTheUserQueue() throws Exception {
        login("mama");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tab_message).performClick();
        waitFor(() -> true);
        controller.get().findViewById(R.id.tab_user).performClick();
        waitFor(() -> true);
        Field field = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        field.setAccessible(true);
        // Reflection gives direct access to the receiver map, so the count can be compared before
        // and after destroy.
        Map<?, ?> receivers = (Map<?, ?>) field.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()));
        int registered = receivers.size();
        long running = dispatchers();
        controller.pause().stop().destroy();
        // Destroying the activity must unregister exactly one receiver.
        assertEquals(registered - 1, receivers.size());
        // A Volley RequestQueue starts four dispatchers by default, so a stopped queue shows as a
        // drop of at least 4 threads.
        waitFor(() -> dispatchers() <= running - 4);
    }
}
