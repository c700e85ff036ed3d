/*
 * Shows one circle. Its name is fetched into the title, and the shared forum list fragment is
 * added for posts of type quan, filtered by the circle id. The right-hand title text follows the
 * circle; a user who is not logged in is sent to the login screen first.
 */
package com.fa158.baoma.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fa158.baoma.App;
import com.fa158.baoma.R;
import com.fa158.baoma.activity.forum.ForumActivity;
import com.fa158.baoma.common.AppTools;
import com.fa158.baoma.imp.IGetUrlData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子：圈子的帖子列表，右上角关注圈子
 */
public class ViewQuanActivity extends AppCompatActivity {
    private AppTools mTools;
    /**
     * The circle id from the intent. The name request, the post list and follow all use it.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum);
        mTools = new AppTools(this);
        id = getIntent().getStringExtra("id");
        // The title is a placeholder until the name request returns.
        TextView right = mTools.initTitle("圈子");
        right.setText("关注");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not logged in, the tap only opens LoginActivity. The user must tap again
                // after logging in.
                if (mTools.checkLogin()) {
                    follow();
                } else {
                    startActivity(new Intent(ViewQuanActivity.this, LoginActivity.class));
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        App.getUrlData(App.HOST + "/v1//quan/view", new IGetUrlData() {
            @Override
            public void getData(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // On any other status the placeholder title stays and no message is shown.
                    if (object.getInt("status") == 1) {
                        ((TextView) findViewById(R.id.title)).setText(object.getJSONObject("result").getString("name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
        // Runs straight away, so the post list loads alongside the name request.
        ForumActivity.showForumList(this, "圈子", "quan", id);
    }

    private void follow() {
        // The login fields come from loginParams, and the circle id is added to them.
        HashMap<String, String> params = mTools.loginParams();
        params.put("id", id);
        App.getUrlData(App.HOST + "/v1//quan/follow", new IGetUrlData() {
            @Override
            public void getData(String response) {
                try {
                    // Shows the server message whether the follow succeeded or failed. The label
                    // text stays unchanged.
                    mTools.showTip(new JSONObject(response).getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }
}
