/*
 * Robolectric tests driving the content screens against the seeded API server: article list and
 * reader, web pages, expert questions, shop and cart, and the points list. Each test starts
 * activities, waits for lists or toasts filled from the network through the base class helpers,
 * and reads row text by asking the adapter for a fresh view. Several flows try the guest case
 * first, expecting a login prompt toast, then log in and repeat.
 */
package com.fa158.baoma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fa158.baoma.activity.ToolActivity;
import com.fa158.baoma.activity.ViewArticleActivity;
import com.fa158.baoma.activity.WebActivity;
import com.fa158.baoma.activity.article.ArticleActivity;
import com.fa158.baoma.activity.expert.ExpertActivity;
import com.fa158.baoma.activity.jifen.JifenShopActivity;
import com.fa158.baoma.activity.shop.ShopActivity;
import com.fa158.baoma.activity.user.MyAskActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

public class ContentTest extends AppTest {

    /**
     * Builds a new row view from the adapter instead of reading the list's children, so it works
     * whether or not that row is laid out.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void articlesListAndRead() throws Exception {
        ArticleActivity list = start(ArticleActivity.class);
        ListView rows = list.findViewById(R.id.list_view);
        waitFor(() -> rows.getCount() == 2);
        // Position 1 picks the second article; the started intent is only recorded, so the reader
        // is started by hand with the same extras.
        rows.performItemClick(null, 1, 1);
        Intent intent = next(list);
        assertEquals("2", intent.getStringExtra("id"));
        assertEquals("添加辅食的顺序", intent.getStringExtra("title"));
        ViewArticleActivity article = start(ViewArticleActivity.class, "id", "2", "title", "添加辅食的顺序");
        TextView content = article.findViewById(R.id.id_content);
        waitFor(() -> content.getText().toString().equals("先加米粉，再加菜泥和果泥，一次只加一种。"));
        assertEquals("添加辅食的顺序", ((TextView) article.findViewById(R.id.title)).getText());
    }

    @Test
    public void webPagesLoadTheirAddressesAndBackCloses() throws Exception {
        WebActivity web = start(WebActivity.class, "url", App.HOST + "//about.html");
        assertEquals(App.HOST + "//about.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // Also checks that the server really serves the page, since the WebView shadow only
        // records the address it was given.
        assertEquals(200, ((HttpURLConnection) new URL(App.HOST + "//about.html").openConnection()).getResponseCode());
        web.findViewById(R.id.back).performClick();
        assertTrue(web.isFinishing());
        ToolActivity tool = start(ToolActivity.class);
        assertEquals(App.HOST + "/tools.html", shadowOf((WebView) tool.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void expertsAnswerAndAQuestionIsAsked() throws Exception {
        ExpertActivity activity = start(ExpertActivity.class);
        ListView list = activity.findViewById(R.id.list_view);
        waitFor(() -> list.getCount() == 2);
        assertEquals("答复：一岁以内不建议加盐。", rowText(list, 1, R.id.id_remark));
        // Row 0 has no reply, so its reply view is gone, while row 1 shows the reply with its
        // prefix.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.id_remark).getVisibility());
        activity.findViewById(R.id.id_submit).performClick();
        // Validation comes before the login check: empty text gives the input prompt, and only
        // filled text reaches the login prompt.
        waitForToast("请输入您的问题");
        ((EditText) activity.findViewById(R.id.id_content)).setText("宝宝发烧怎么办");
        activity.findViewById(R.id.id_submit).performClick();
        waitForToast("请先登录");
        login("mama");
        activity.findViewById(R.id.id_submit).performClick();
        // After login the new question lands at the top, raising the count from 2 to 3.
        waitFor(() -> list.getCount() == 3);
        assertEquals("宝宝发烧怎么办", rowText(list, 0, R.id.id_info));
        ListView mine = start(MyAskActivity.class).findViewById(R.id.list_view);
        waitFor(() -> mine.getCount() == 1);
        assertEquals("小糖妈妈", rowText(mine, 0, R.id.id_nickname));
    }

    @Test
    public void productsGoIntoTheCartCounted() throws Exception {
        login("mama");
        ShopActivity activity = start(ShopActivity.class);
        ListView list = activity.findViewById(R.id.list_view);
        waitFor(() -> list.getCount() == 2);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.good).getVisibility());
        // The same product is added twice and must merge into one cart row counted 2, not two
        // rows.
        list.performItemClick(null, 0, 0);
        waitForToast("已加入购物车");
        list.performItemClick(null, 0, 0);
        // waitForToast would return at once on the same text, so the second add is awaited by
        // toast count instead.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        TextView right = activity.findViewById(R.id.right);
        // The right-hand button switches between products and cart: first to the cart with one
        // row, then back to the two products.
        right.performClick();
        waitFor(() -> list.getCount() == 1 && rowText(list, 0, R.id.id_number).equals("2件"));
        assertEquals("¥29.9/件", rowText(list, 0, R.id.id_price));
        right.performClick();
        // Checked without waiting, so the product list must be back as soon as the click returns.
        assertEquals(2, list.getCount());
    }

    @Test
    public void pointsRecordsOrTheServersAnswer() throws Exception {
        // Started as a guest first; only the login prompt toast is checked for that run.
        start(JifenShopActivity.class);
        waitForToast("请先登录");
        login("mama");
        ListView list = start(JifenShopActivity.class).findViewById(R.id.list_view);
        waitFor(() -> list.getCount() == 2);
        // Rows keep the server's order: the earning record first, the spending one second.
        assertEquals("获得积分", rowText(list, 0, R.id.type));
        assertEquals("消费积分", rowText(list, 1, R.id.type));
    }
}
