/*
 * Checks the home feed in MainActivity: the rows its RecyclerView adapter builds from the server's
 * home data, the view type of each row, what key holders bind and where their clicks lead.
 * openHome builds the activity and waits for the first data. bindAll then creates and binds a
 * holder for every position, whether on screen or not. Tests pick holders by feed position, so the
 * expected type order ties each position number to the server's data.
 */
package com.fa158.baoma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fa158.baoma.activity.BrowsPhotoActivity;
import com.fa158.baoma.activity.RegActivity;
import com.fa158.baoma.activity.ToolActivity;
import com.fa158.baoma.activity.ViewArticleActivity;
import com.fa158.baoma.activity.ViewForumActivity;
import com.fa158.baoma.activity.article.ArticleActivity;
import com.fa158.baoma.activity.expert.ExpertActivity;
import com.fa158.baoma.activity.forum.AddForumActivity;
import com.fa158.baoma.activity.forum.ForumActivity;
import com.fa158.baoma.activity.jifen.JifenShopActivity;
import com.fa158.baoma.activity.shop.ShopActivity;
import com.fa158.baoma.holder.AnnouncementHolder;
import com.fa158.baoma.holder.HolderArticle;
import com.fa158.baoma.holder.HolderForum;
import com.fa158.baoma.holder.HolderMenu;
import com.fa158.baoma.holder.HolderOnePicForum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTest extends AppTest {
    /**
     * Both fields are set by openHome, which each test must call first.
     */
    private MainActivity activity;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @SuppressWarnings("unchecked")
    private void openHome() throws Exception {
        // setup() runs the activity through create, start and resume before the feed is read.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        adapter = recyclerView.getAdapter();
        // A count above zero means the first home response has reached the adapter.
        waitFor(() -> adapter.getItemCount() > 0);
    }

    /** Builds and binds the holder of each row, as the RecyclerView does. */
    private List<RecyclerView.ViewHolder> bindAll() {
        List<RecyclerView.ViewHolder> holders = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A throwaway FrameLayout is enough as a parent for inflation. Creating then binding
            // follows RecyclerView's own order, and holders are added in position order, so list
            // index equals adapter position.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            holders.add(holder);
        }
        return holders;
    }

    @Test
    public void feedBindsEveryRowTypeFromTheServer() throws Exception {
        openHome();
        List<Integer> types = new ArrayList<>();
        List<RecyclerView.ViewHolder> holders = bindAll();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        // Positions follow these types: 1 is the announcement (9), 2 to 7 are menu rows (3), 10
        // and 12 to 14 are type 4 posts, 11 and 15 are type 41 posts, and 17 and 18 are articles
        // (5).
        assertEquals(Arrays.asList(1, 9, 3, 3, 3, 3, 3, 3, 8, 0, 4, 41, 4, 4, 4, 41, 0, 5, 5), types);
        AnnouncementHolder notice = (AnnouncementHolder) holders.get(1);
        assertEquals("宝妈圈新版上线啦", ((TextView) notice.marqueeView.getChildAt(0)).getText());
        HolderForum top = (HolderForum) holders.get(10);
        assertEquals("莉莉妈妈", top.nicknameText.getText());
        // The post at position 10 binds two photos into its grid, and its topImg is VISIBLE (0).
        assertEquals(2, top.gridView.getAdapter().getCount());
        assertEquals(0, top.topImg.getVisibility());
        HolderOnePicForum onePic = (HolderOnePicForum) holders.get(11);
        assertEquals("蒸熟再打泥，口感更细。", onePic.infoText.getText());
        assertEquals("新生儿护理要点", ((HolderArticle) holders.get(17)).title.getText());
    }

    @Test
    public void menuOpensEachScreen() throws Exception {
        openHome();
        List<RecyclerView.ViewHolder> holders = bindAll();
        // Menu holders at positions 2 to 7 must open these screens in this order.
        List<Class<?>> screens = Arrays.asList(ShopActivity.class, ToolActivity.class, JifenShopActivity.class,
                ExpertActivity.class, ForumActivity.class, ArticleActivity.class);
        for (int i = 0; i < screens.size(); i++) {
            ((HolderMenu) holders.get(2 + i)).coverImg.performClick();
            assertEquals(screens.get(i).getName(), next(activity).getComponent().getClassName());
        }
    }

    @Test
    public void postPhotoAndArticleOpenTheirScreens() throws Exception {
        openHome();
        List<RecyclerView.ViewHolder> holders = bindAll();
        HolderForum post = (HolderForum) holders.get(10);
        // The post at position 10 opens post 12 as a String id extra.
        post.viewForum.performClick();
        Intent intent = next(activity);
        assertEquals(ViewForumActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("12", intent.getStringExtra("id"));
        // Clicking grid photo 1 opens the viewer with index "1" and both of the post's photos.
        post.gridView.performItemClick(null, 1, 1);
        intent = next(activity);
        assertEquals(BrowsPhotoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("index"));
        assertEquals(2, intent.getStringArrayListExtra("photos").size());
        ((HolderOnePicForum) holders.get(11)).viewforum.performClick();
        assertEquals("11", next(activity).getStringExtra("id"));
        ((HolderArticle) holders.get(18)).viewArticle.performClick();
        intent = next(activity);
        assertEquals(ViewArticleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("添加辅食的顺序", intent.getStringExtra("title"));
    }

    @Test
    public void publishNeedsLoginAndSignInToasts() throws Exception {
        openHome();
        // A guest's publish tap leads to registration; after login the publish view opens
        // AddForumActivity.
        activity.findViewById(R.id.id_publish).performClick();
        assertEquals(RegActivity.class.getName(), next(activity).getComponent().getClassName());
        login("mama");
        activity.findViewById(R.id.publish).performClick();
        assertEquals(AddForumActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.qiandao).performClick();
        // The check-in toast is checked at once with ShadowToast rather than waited for.
        assertTrue(ShadowToast.showedToast("签到成功"));
    }
}
