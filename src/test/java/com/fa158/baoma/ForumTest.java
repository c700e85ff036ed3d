/*
 * Drives the forum screens under Robolectric: the post list, a circle page, one post with its
 * replies, the comment popup, the reply screen, the photo viewer, the publish and report forms,
 * and the user's own posts. Each test starts a screen and waits until its views or adapter show
 * the server's data. It then clicks views and checks the toasts, the list contents or the Intent
 * of the next started activity. Server state carries over between steps of a test, so posts and
 * replies made through call or the forms are expected in lists loaded later. Steps before
 * login(...) check where a guest is sent instead.
 */
package com.fa158.baoma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fa158.baoma.activity.BrowsPhotoActivity;
import com.fa158.baoma.activity.HomeActivity;
import com.fa158.baoma.activity.LoginActivity;
import com.fa158.baoma.activity.RegActivity;
import com.fa158.baoma.activity.ViewForumActivity;
import com.fa158.baoma.activity.ViewQuanActivity;
import com.fa158.baoma.activity.ViewReplyActivity;
import com.fa158.baoma.activity.forum.AddForumActivity;
import com.fa158.baoma.activity.forum.ForumActivity;
import com.fa158.baoma.activity.forum.MyForumActivity;
import com.fa158.baoma.activity.forum.ReportActivity;
import com.fa158.baoma.activity.message.ChatActivity;
import com.fa158.baoma.view.MyRefreshLayout;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

public class ForumTest extends AppTest {

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the activity has no view with that id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup, but searched inside one view, such as an adapter row drawn off-screen or a
     * popup's content.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The reply rows as the list draws them, under the post's header. */
    private static View replyRow(ListView list, int index) {
        // Adapter position 0 is the post header, so reply index 0 is position 1; a null
        // convertView makes the adapter build a new row on every call.
        return list.getAdapter().getView(index + 1, null, list);
    }

    /** Opens a post and waits for its header and its first page of replies. */
    private static ViewForumActivity openPost(String id, int replies) throws Exception {
        ViewForumActivity activity = start(ViewForumActivity.class, "id", id);
        ListView list = activity.findViewById(R.id.forumlist);
        // The hits label is filled only once the post has loaded, and the count is the replies
        // plus the header row: openPost("1", 2) waits for 3 rows. A wrong reply count means the
        // condition never holds.
        waitFor(() -> !text(activity, R.id.id_hits).isEmpty() && list.getAdapter().getCount() == replies + 1);
        return activity;
    }

    @Test
    public void forumListRefreshesLoadsMoreAndOpensAPost() throws Exception {
        ForumActivity activity = start(ForumActivity.class);
        ListView list = activity.findViewById(R.id.forumlist);
        // The first page holds 10 posts and scrolling to the end appends 2 more, for 12.
        waitFor(() -> list.getCount() == 10);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 12);
        // Posts straight through the API with baba's auth token, so the refresh below must bring
        // this post back at the top.
        call("/v1//forum/add", "uid", "3", "auth", session("baba").getString("auth"), "title", "新帖", "content", "刚发的帖子");
        list.setSelection(0);
        pullToRefresh((MyRefreshLayout) activity.findViewById(R.id.refresh));
        // The refresh reloads only the first page, so the count falls from 12 back to 10 and row 0
        // is the new post's content.
        waitFor(() -> list.getAdapter().getCount() == 10 && text(list.getAdapter().getView(0, null, list), R.id.id_info).equals("刚发的帖子"));
        // Position 1 is the row under the new post; its Intent must carry the post id as the
        // String extra "12".
        list.performItemClick(null, 1, 1);
        Intent intent = next(activity);
        assertEquals(ViewForumActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("12", intent.getStringExtra("id"));
    }

    @Test
    public void circleShowsItsPostsAndIsFollowed() throws Exception {
        ViewQuanActivity activity = start(ViewQuanActivity.class, "id", "3");
        ListView list = activity.findViewById(R.id.forumlist);
        // Circle 3 holds 3 posts, and its title is set only once its data arrives.
        waitFor(() -> list.getCount() == 3 && text(activity, R.id.title).equals("辅食分享"));
        // A guest's tap on the follow button opens login. Once logged in, the first tap follows
        // and a second tap is refused with the already-followed toast, which shows that the follow
        // was stored.
        activity.findViewById(R.id.right).performClick();
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        login("mama");
        activity.findViewById(R.id.right).performClick();
        waitForToast("关注成功");
        activity.findViewById(R.id.right).performClick();
        waitForToast("已经关注过了");
    }

    @Test
    public void postShowsHeaderPhotosRepliesAndOpensAuthorAndCircle() throws Exception {
        // Post 1 has two replies, and the expected labels, counts and contacts below are that
        // post's server data.
        ViewForumActivity activity = openPost("1", 2);
        ListView list = activity.findViewById(R.id.forumlist);
        assertEquals("小糖妈妈", text(activity, R.id.id_nickname));
        assertEquals("36人阅读", text(activity, R.id.id_hits));
        assertEquals("2人评论", text(activity, R.id.id_comments));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.side_view).getVisibility());
        // Reply 0 quotes another reply, so reply_user names the quoted author; reply 1 quotes
        // nothing and its reply_box is GONE.
        View quoting = replyRow(list, 0);
        assertEquals("同意，睡前要安静。", text(quoting, R.id.id_content));
        assertEquals("乐乐爸爸", text(quoting, R.id.reply_user));
        assertEquals(View.GONE, replyRow(list, 1).findViewById(R.id.reply_box).getVisibility());
        // The avatar opens the author's page and the circle label opens circle 2, each id passed
        // as a String extra.
        activity.findViewById(R.id.id_avatar).performClick();
        Intent intent = next(activity);
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("uid"));
        activity.findViewById(R.id.id_quan).performClick();
        intent = next(activity);
        assertEquals(ViewQuanActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("id"));
    }

    @Test
    public void postContactsReportAndChatFollowLogin() throws Exception {
        ViewForumActivity activity = openPost("1", 2);
        // The contact buttons work without login: id_phone starts an Intent with a tel: URI, and
        // id_weixin puts the author's id_weixin value on the clipboard.
        activity.findViewById(R.id.id_phone).performClick();
        assertEquals("tel:13800000002", next(activity).getData().toString());
        activity.findViewById(R.id.id_weixin).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("xiaotang_mama", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // As a guest, the right button leads to login while chat leads to registration; after
        // login the same buttons open ReportActivity and ChatActivity.
        activity.findViewById(R.id.right).performClick();
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.id_chat).performClick();
        assertEquals(RegActivity.class.getName(), next(activity).getComponent().getClassName());
        login("baba");
        activity.findViewById(R.id.right).performClick();
        assertEquals(ReportActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.id_chat).performClick();
        // The chat Intent does not start during the click, so the test polls the started-activity
        // queue before taking it with next.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = next(activity);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("userid"));
        assertEquals("小糖妈妈", chat.getStringExtra("nickname"));
    }

    @Test
    public void commentPopupRefusesShortTextAndReloadsFirstPage() throws Exception {
        // The comment needs a logged-in user. One character is refused with the
        // at-least-2-characters toast.
        login("lily");
        ViewForumActivity activity = openPost("1", 2);
        activity.findViewById(R.id.id_reply).performClick();
        // The click creates the popup, so it is read back as the latest PopupWindow the
        // application shadow recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditText field = popup.getContentView().findViewById(R.id.id_reply_info);
        field.setText("好");
        popup.getContentView().findViewById(R.id.id_save).performClick();
        waitForToast("评论内容不少于2个字符");
        field.setText("我也试试这个办法");
        popup.getContentView().findViewById(R.id.id_save).performClick();
        ListView list = activity.findViewById(R.id.forumlist);
        // A saved comment reloads the first page with the new comment first, so 1 header plus 3
        // replies gives 4 rows, and the popup is closed.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("我也试试这个办法", text(replyRow(list, 0), R.id.id_content));
        assertTrue(!popup.isShowing());
    }

    @Test
    public void replyToACommentIsQuotedUnderThePost() throws Exception {
        login("lily");
        // Replies to comment 1 of post 1 and applies the same 2-character minimum as the comment
        // popup.
        ViewReplyActivity reply = start(ViewReplyActivity.class, "id", "1", "forum_id", "1");
        EditText field = reply.findViewById(R.id.id_content);
        field.setText("嗯");
        reply.findViewById(R.id.id_submit).performClick();
        waitForToast("回复内容不少于2个字符");
        field.setText("谢谢分享");
        reply.findViewById(R.id.id_submit).performClick();
        // Waiting for the screen to finish keeps the reopened post from loading before the reply
        // is saved.
        waitFor(reply::isFinishing);
        // The post now has 3 replies, and the newest one quotes the original comment's author and
        // text.
        ListView list = openPost("1", 3).findViewById(R.id.forumlist);
        View row = replyRow(list, 0);
        assertEquals("谢谢分享", text(row, R.id.id_content));
        assertEquals("乐乐爸爸", text(row, R.id.reply_user));
        assertEquals("睡前别玩太兴奋的游戏。", text(row, R.id.reply_info));
    }

    @Test
    public void photoViewerShowsIndexAndFollowsSwipes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowsPhotoActivity.class);
        // The index extra is a String; "1" selects the second of three photos, so the indicator
        // reads position+1 over count.
        intent.putExtra("index", "1");
        intent.putStringArrayListExtra("photos", new ArrayList<>(Arrays.asList("a.png", "b.png", "c.png")));
        // Built directly so that the Intent can carry the photos ArrayList extra.
        BrowsPhotoActivity activity = org.robolectric.Robolectric.buildActivity(BrowsPhotoActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(activity, R.id.indicator));
        // Swiping to item 2 must update the indicator to 3/3 with no wait.
        pager.setCurrentItem(2);
        assertEquals("3/3", text(activity, R.id.indicator));
    }

    @Test
    public void publishedPostComesFirst() throws Exception {
        login("mama");
        AddForumActivity activity = start(AddForumActivity.class);
        // An empty form is refused with a toast before anything is sent.
        activity.findViewById(R.id.id_submit).performClick();
        waitForToast("请输入标题和内容");
        ((EditText) activity.findViewById(R.id.id_title)).setText("周末去哪儿");
        ((EditText) activity.findViewById(R.id.id_content)).setText("求推荐亲子乐园");
        activity.findViewById(R.id.id_submit).performClick();
        // After the screen finishes, the new post must be first in both page 1 of forum/home and
        // the forum array of index/home.
        waitFor(activity::isFinishing);
        assertEquals("周末去哪儿", call("/v1//forum/home", "page", "1").getJSONArray("result").getJSONObject(0).getString("title"));
        assertEquals("周末去哪儿", call("/v1//index/home").getJSONArray("forum").getJSONObject(0).getString("title"));
    }

    @Test
    public void reportNeedsAReason() throws Exception {
        login("mama");
        ReportActivity activity = start(ReportActivity.class);
        // An empty reason is refused; with a reason the success toast shows and the screen is
        // already finishing.
        activity.findViewById(R.id.id_submit).performClick();
        waitForToast("请输入举报原因");
        ((EditText) activity.findViewById(R.id.id_content)).setText("广告帖");
        activity.findViewById(R.id.id_submit).performClick();
        waitForToast("举报成功，我们会尽快处理");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myPostsListsOwnPosts() throws Exception {
        login("mama");
        MyForumActivity activity = start(MyForumActivity.class);
        ListView list = activity.findViewById(R.id.list_view);
        // mama has 4 posts, and row 0's id_dengji label reads LV3.
        waitFor(() -> list.getCount() == 4);
        assertEquals("LV3", text(list.getAdapter().getView(0, null, list), R.id.id_dengji));
        // The last row, position 3, opens post 1.
        list.performItemClick(null, 3, 3);
        assertEquals("1", next(activity).getStringExtra("id"));
    }

    @Test
    public void adSitsInThePostHeader() throws Exception {
        // Post 2 has no replies, so openPost waits for the header row alone.
        ViewForumActivity activity = openPost("2", 0);
        FrameLayout ad = activity.findViewById(R.id.gdt_ad);
        // The ad frame in the header receives exactly one child, and it must be a
        // NativeExpressADView.
        waitFor(() -> ad.getChildCount() == 1);
        assertTrue(ad.getChildAt(0) instanceof NativeExpressADView);
    }
}
