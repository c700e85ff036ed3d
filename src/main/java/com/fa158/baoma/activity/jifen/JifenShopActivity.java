/*
 * Shows the logged-in user's points log. One request goes out with the login fields, each item
 * becomes a JifenData with time, info and type, and the adapter is then refreshed. The activity
 * keeps no fields, so the callback captures the tools, list and adapter as final locals.
 */
package com.fa158.baoma.activity.jifen;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.fa158.baoma.App;
import com.fa158.baoma.R;
import com.fa158.baoma.adapter.JifenAdapter;
import com.fa158.baoma.common.AppTools;
import com.fa158.baoma.imp.IGetUrlData;
import com.fa158.baoma.model.JifenData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分记录
 */
public class JifenShopActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        final AppTools mTools = new AppTools(this);
        mTools.initTitle("积分");
        final ArrayList<JifenData> datalist = new ArrayList<>();
        final JifenAdapter jifenAdapter = new JifenAdapter(this, datalist);
        ((ListView) findViewById(R.id.list_view)).setAdapter(jifenAdapter);
        App.getUrlData(App.HOST + "/v1//jifen/log", new IGetUrlData() {
            @Override
            public void getData(String response) {
                try {
                    // A null result leaves the list empty and skips the refresh.
                    JSONArray result = mTools.resultList(response);
                    if (result == null) {
                        return;
                    }
                    // Appended without clearing, since the log is fetched once per onCreate.
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject item = result.getJSONObject(i);
                        JifenData jifenData = new JifenData();
                        jifenData.setShijian(item.getString("shijian"));
                        jifenData.setInfo(item.getString("info"));
                        jifenData.setType(item.getString("type"));
                        datalist.add(jifenData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so items parsed before a JSON error are still shown.
                jifenAdapter.notifyDataSetChanged();
            }
        }, mTools.loginParams());
    }
}
