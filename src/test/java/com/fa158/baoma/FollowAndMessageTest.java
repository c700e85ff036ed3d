/*
 * Robolectric tests for the follow and message tabs of the main screen and for the chat screen,
 * run against the seeded API server. Tabs are opened by clicking their buttons, and the fragment
 * shown is found through the fragment manager once the looper settles. Tests cover followed users
 * and circles, the conversation list with unread counts, sending chat messages and marking them
 * read, and pushes arriving over the WebSocket that refresh both the list and an open chat.
 */
package com.fa158.baoma;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fa158.baoma.activity.ViewQuanActivity;
import com.fa158.baoma.activity.message.ChatActivity;
import com.fa158.baoma.common.AppTools;
import com.fa158.baoma.fragment.FollowQuanFragment;
import com.fa158.baoma.fragment.FollowUserFragment;
import com.fa158.baoma.fragment.MessageFragment;
import com.fa158.baoma.utils.WebSocketUtils;
import com.fa158.baoma.view.MyRefreshLayout;

import org.java_websocket.client.WebSocketClient;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class FollowAndMessageTest extends AppTest {

    /**
     * Builds a fresh MainActivity on each call, so every tab opening reflects the login state
     * saved just before it.
     */
    private static MainActivity openTab(int tab) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(tab).performClick();
        return activity;
    }

    private static View fragmentView(MainActivity activity, Class<? extends Fragment> type) throws Exception {
        // Idles the main looper once so pending fragment transactions are committed before the
        // search.
        waitFor(() -> true);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void followedUsersPostsRefresh() throws Exception {
        JSONObject mama = login("mama");
        View page = fragmentView(openTab(R.id.tab_follow), FollowUserFragment.class);
        ListView list = page.findViewById(R.id.user_list);
        waitFor(() -> list.getCount() == 4);
        assertEquals("乐乐爸爸", rowText(list, 0, R.id.id_nickname));
        // Follows one more user straight on the server, bypassing the app; the list only changes
        // after the pull-to-refresh below, growing from 4 rows to 8.
        call("/v1//follow/add", "uid", "2", "auth", mama.getString("auth"), "userid", "4");
        pullToRefresh((MyRefreshLayout) page.findViewById(R.id.refresh));
        waitFor(() -> list.getCount() == 8);
    }

    @Test
    public void followedCirclesOpenOrHint() throws Exception {
        ListView guest = fragmentView(openTab(R.id.tab_follow), FollowQuanFragment.class).findViewById(R.id.user_list);
        // As a guest the circle list shows its empty view carrying a login hint.
        assertEquals("您还没有登录", ((TextView) guest.getEmptyView()).getText());
        login("baba");
        ListView none = fragmentView(openTab(R.id.tab_follow), FollowQuanFragment.class).findViewById(R.id.user_list);
        // A user who follows no circles gets a toast and a visible empty view.
        waitForToast("您还没有关注过圈子");
        assertEquals(View.VISIBLE, none.getEmptyView().getVisibility());
        login("mama");
        MainActivity activity = openTab(R.id.tab_follow);
        ListView list = fragmentView(activity, FollowQuanFragment.class).findViewById(R.id.user_list);
        waitFor(() -> list.getCount() == 1);
        assertEquals("育儿经验", rowText(list, 0, R.id.id_name));
        list.performItemClick(null, 0, 0);
        Intent intent = next(activity);
        assertEquals(ViewQuanActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("id"));
    }

    @Test
    public void messageListShowsUnreadAndOpensChats() throws Exception {
        login("mama");
        MainActivity activity = openTab(R.id.tab_message);
        ListView list = fragmentView(activity, MessageFragment.class).findViewById(R.id.msg_list);
        waitFor(() -> list.getCount() == 2);
        assertEquals("乐乐爸爸", rowText(list, 0, R.id.id_nick));
        // The first row shows its unread count 1 as text; the second row has none, so its badge is
        // hidden.
        assertEquals("1", rowText(list, 0, R.id.id_noread));
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.id_noread).getVisibility());
        list.performItemClick(null, 0, 0);
        Intent intent = next(activity);
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("userid"));
        // The service button opens a chat with user 1 under a fixed nickname.
        activity.findViewById(R.id.id_kefu).performClick();
        intent = next(activity);
        assertEquals("1", intent.getStringExtra("userid"));
        assertEquals("在线客服", intent.getStringExtra("nickname"));
        // The saved auth is spoiled before a hand-sent broadcast, with no socket involved, so the
        // list reload the pushed message starts comes back without rows and the count drops to 0.
        new AppTools(RuntimeEnvironment.getApplication()).setSharedVal("auth", "expired");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent(WebSocketUtils.getInstance().getMsgFilter()).putExtra("message", "{\"status\":1,\"msg\":\"在吗？\"}"));
        waitFor(() -> list.getCount() == 0);
    }

    @Test
    public void chatShowsHistorySendsAndMarksRead() throws Exception {
        JSONObject mama = login("mama");
        ChatActivity activity = start(ChatActivity.class, "userid", "3", "nickname", "乐乐爸爸");
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // History for this pair holds one message, shown with view type 1.
        waitFor(() -> recycler.getAdapter().getItemCount() == 1);
        assertEquals("乐乐爸爸", ((TextView) activity.findViewById(R.id.title)).getText());
        assertEquals(1, recycler.getAdapter().getItemViewType(0));
        EditText field = activity.findViewById(R.id.id_content);
        activity.findViewById(R.id.id_submit).performClick();
        waitForToast("请输入消息内容");
        field.setText("用小米和南瓜");
        activity.findViewById(R.id.id_submit).performClick();
        waitFor(() -> recycler.getAdapter().getItemCount() == 2);
        // The sent message appears with view type 0, unlike the received one at type 1.
        assertEquals(0, recycler.getAdapter().getItemViewType(1));
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) recycler.getAdapter();
        // A holder is built and bound by hand to check that the avatar image loads for the sent
        // bubble.
        RecyclerView.ViewHolder mine = adapter.createViewHolder(recycler, 0);
        adapter.bindViewHolder(mine, 1);
        waitFor(() -> ((ImageView) mine.itemView.findViewById(R.id.id_avatar)).getDrawable() != null);
        assertEquals("", field.getText().toString());
        // Asks the server directly: after the chat was opened, the first conversation's unread
        // count is 0.
        assertEquals(0, call("/v1//msg/index", "uid", "2", "auth", mama.getString("auth")).getJSONArray("result").getJSONObject(0).getInt("noread"));
    }

    @Test
    public void pushedMessageReloadsListAndOpenChat() throws Exception {
        login("mama");
        ListView list = fragmentView(openTab(R.id.tab_message), MessageFragment.class).findViewById(R.id.msg_list);
        ChatActivity chat = start(ChatActivity.class, "userid", "3", "nickname", "乐乐爸爸");
        RecyclerView recycler = chat.findViewById(R.id.recycler);
        // The private client field is read by reflection to wait until the socket is open, so the
        // message below is not sent before the connection exists.
        Field client = WebSocketUtils.class.getDeclaredField("client");
        client.setAccessible(true);
        waitFor(() -> ((WebSocketClient) client.get(WebSocketUtils.getInstance())).isOpen() && recycler.getAdapter().getItemCount() == 1);
        // The other user sends through the API; the push must update both the open chat, from 1
        // item to 2, and the top row of the message list.
        call("/v1//msg/send", "uid", "3", "auth", session("baba").getString("auth"), "userid", "2", "msg", "在吗？");
        waitFor(() -> recycler.getAdapter().getItemCount() == 2 && list.getCount() == 2 && rowText(list, 0, R.id.id_msg).equals("在吗？"));
    }
}
