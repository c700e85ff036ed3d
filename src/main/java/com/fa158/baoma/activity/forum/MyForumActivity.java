/*
 * Lists the current user's posts. The stored uid is posted as userid to the member endpoint, and
 * each result item becomes a map of display strings in datalist. The adapter is notified once at
 * the end. Tapping a row opens ViewForumActivity with that row's id.
 */
package com.fa158.baoma.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.fa158.baoma.App;
import com.fa158.baoma.R;
import com.fa158.baoma.activity.ViewForumActivity;
import com.fa158.baoma.common.AppTools;
import com.fa158.baoma.imp.IGetUrlData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的帖子
 */
public class MyForumActivity extends AppCompatActivity {
    private ArrayList<HashMap<String, String>> datalist;
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        AppTools mTools = new AppTools(this);
        mTools.initTitle("我的帖子");
        datalist = new ArrayList<>();
        // The from and to arrays pair by index; for example, city fills R.id.juli and quan fills
        // id_quan. id stays in each map but is not shown.
        adapter = mTools.listAdapter(datalist, R.layout.item_forum,
                new String[]{"avatar", "nickname", "title", "info", "dengji", "comments", "hits", "city", "quan"},
                new int[]{R.id.avatar, R.id.nickname, R.id.id_title, R.id.id_info, R.id.id_dengji, R.id.id_comments, R.id.id_hits, R.id.juli, R.id.id_quan});
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyForumActivity.this, ViewForumActivity.class);
                intent.putExtra("id", datalist.get(position).get("id"));
                startActivity(intent);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        // There is no login check here; the request goes out with whatever uid is stored.
        params.put("userid", mTools.getSharedVal("uid"));
        App.getUrlData(App.HOST + "/v1//forum/member", new IGetUrlData() {
            @Override
            public void getData(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Any other status leaves the list empty and shows no message.
                    if (object.getInt("status") == 1) {
                        JSONArray result = object.getJSONArray("result");
                        // Rows are appended without clearing, since this request runs once per
                        // onCreate.
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject item = result.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("id", item.getString("id"));
                            map.put("avatar", item.getString("avatar"));
                            map.put("nickname", item.getString("nickname"));
                            map.put("title", item.getString("title"));
                            map.put("info", item.getString("info"));
                            // Numbers are formatted for display. For example, dengji 3 becomes
                            // LV3, comments 12 becomes 12人评论 and hits 40 becomes 40人浏览.
                            map.put("dengji", "LV" + item.getString("dengji"));
                            map.put("comments", item.getString("comments") + "人评论");
                            map.put("hits", item.getString("hits") + "人浏览");
                            map.put("city", item.getString("city"));
                            map.put("quan", item.getString("quan"));
                            datalist.add(map);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, so rows read before the failure still appear.
                adapter.notifyDataSetChanged();
            }
        }, params);
    }
}
