package com.fa158.baoma;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    @Test
    public void opensOnHomeAndEachTabShowsItsScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = activity.findViewById(R.id.recyclerView);
        waitFor(() -> home.getAdapter().getItemCount() > 0);
        assertTrue(activity.findViewById(R.id.tab_home).isSelected());
        assertTrue(home.isShown());
        int[] tabs = {R.id.tab_follow, R.id.tab_message, R.id.tab_user};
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
}
