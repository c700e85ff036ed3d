/*
 * Lists articles with cover, title and time, using AppTools' adapter and list loader. Tapping a
 * row opens ViewArticleActivity with that row's id and title. The adapter, the loader and the
 * click handler all share datalist, so rows are read back by position.
 */
package com.fa158.baoma.activity.article;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.fa158.baoma.App;
import com.fa158.baoma.R;
import com.fa158.baoma.activity.ViewArticleActivity;
import com.fa158.baoma.common.AppTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文章列表
 */
public class ArticleActivity extends AppCompatActivity {
    private ArrayList<HashMap<String, String>> datalist;
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        AppTools mTools = new AppTools(this);
        mTools.initTitle("文章");
        datalist = new ArrayList<>();
        // Keys and view ids pair up in order: cover to id_cover, title to id_title, shijian to
        // id_shijian.
        adapter = mTools.listAdapter(datalist, R.layout.holder_article, new String[]{"cover", "title", "shijian"},
                new int[]{R.id.id_cover, R.id.id_title, R.id.id_shijian});
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ArticleActivity.this, ViewArticleActivity.class);
                // The position indexes datalist directly, which holds while the list has no header
                // rows.
                intent.putExtra("id", datalist.get(position).get("id"));
                intent.putExtra("title", datalist.get(position).get("title"));
                startActivity(intent);
            }
        });
        // The key array also stores id in each row. No view shows it, but the click handler needs
        // it.
        mTools.loadList(App.HOST + "/v1//article/list", new HashMap<String, String>(), datalist,
                new String[]{"id", "cover", "title", "shijian"}, adapter);
    }
}
