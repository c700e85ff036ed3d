/*
 * Shows questions with the experts' answers and lets a logged-in user ask a new one. loadAsks
 * fetches the list with the login fields, replaces the rows of the given list in place and
 * refreshes the adapter. ask posts the question and, on status 1, clears the box and calls
 * loadAsks again. loadAsks is static and takes its tools, url, list and adapter as arguments, so
 * it uses no state of this screen.
 */
package com.fa158.baoma.activity.expert;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.fa158.baoma.App;
import com.fa158.baoma.R;
import com.fa158.baoma.adapter.AskAdapter;
import com.fa158.baoma.common.AppTools;
import com.fa158.baoma.imp.IGetUrlData;
import com.fa158.baoma.model.AskModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家问答：问题和专家的答复，可以提问
 */
public class ExpertActivity extends AppCompatActivity {
    private AppTools mTools;
    private ArrayList<AskModel> datalist;
    private AskAdapter askAdapter;
    private EditText infoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert);
        mTools = new AppTools(this);
        mTools.initTitle("专家问答");
        datalist = new ArrayList<>();
        askAdapter = new AskAdapter(this, datalist);
        ((ListView) findViewById(R.id.list_view)).setAdapter(askAdapter);
        infoText = (EditText) findViewById(R.id.id_content);
        findViewById(R.id.id_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ask();
            }
        });
        loadAsks(mTools, App.HOST + "/v1//ask/list", datalist, askAdapter);
    }

    private void ask() {
        // Empty text is rejected before any request is made.
        if (infoText.getText().toString().isEmpty()) {
            mTools.showTip("请输入您的问题");
            return;
        }
        HashMap<String, String> params = mTools.loginParams();
        params.put("info", infoText.getText().toString());
        App.getUrlData(App.HOST + "/v1//ask/add", new IGetUrlData() {
            @Override
            public void getData(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The server message is shown in both outcomes.
                    mTools.showTip(object.getString("msg"));
                    if (object.getInt("status") == 1) {
                        infoText.setText("");
                        // Reloading the whole list shows the new question as the server stored it.
                        loadAsks(mTools, App.HOST + "/v1//ask/list", datalist, askAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * 加载问题列表，失败时提示服务器返回的消息
     */
    public static void loadAsks(final AppTools tools, String url, final ArrayList<AskModel> datalist, final AskAdapter adapter) {
        App.getUrlData(url, new IGetUrlData() {
            @Override
            public void getData(String response) {
                try {
                    JSONArray result = tools.resultList(response);
                    // A null from resultList keeps the old rows and skips the adapter refresh.
                    if (result == null) {
                        return;
                    }
                    // Cleared only after a list has arrived, so a reload replaces the rows instead
                    // of appending to them.
                    datalist.clear();
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject item = result.getJSONObject(i);
                        AskModel askModel = new AskModel();
                        // If an item lacks a field, parsing stops here, and the rows read so far
                        // stay in the list.
                        askModel.setNickname(item.getString("nickname"));
                        askModel.setAvatar(item.getString("avatar"));
                        askModel.setInfo(item.getString("info"));
                        askModel.setReply(item.getString("reply"));
                        datalist.add(askModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so the view is refreshed even after a parse error.
                adapter.notifyDataSetChanged();
            }
        }, tools.loginParams());
    }
}
