/*
 * Shows one article. The title comes from the intent; the id extra is then posted to the article
 * view endpoint, and the returned time and content fill the page. Any status other than 1 shows
 * the server message instead.
 */
package com.fa158.baoma.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fa158.baoma.App;
import com.fa158.baoma.R;
import com.fa158.baoma.common.AppTools;
import com.fa158.baoma.imp.IGetUrlData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章详情
 */
public class ViewArticleActivity extends AppCompatActivity {
    private AppTools mTools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_article);
        mTools = new AppTools(this);
        // The title appears at once from the extra, before the body loads.
        mTools.initTitle(getIntent().getStringExtra("title"));
        HashMap<String, String> params = new HashMap<>();
        // ArticleActivity supplies this id from the tapped list row.
        params.put("id", getIntent().getStringExtra("id"));
        App.getUrlData(App.HOST + "/v1//article/view", new IGetUrlData() {
            @Override
            public void getData(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("status") == 1) {
                        // Only status 1 carries a result object holding shijian and content.
                        JSONObject result = object.getJSONObject("result");
                        ((TextView) findViewById(R.id.id_shijian)).setText(result.getString("shijian"));
                        ((TextView) findViewById(R.id.id_content)).setText(result.getString("content"));
                    } else {
                        mTools.showTip(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }
}
