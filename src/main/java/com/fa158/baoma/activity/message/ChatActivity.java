/*
 * Runs a chat with one user. loadData fetches the whole history with the login fields and the
 * other user's id, then rebuilds datalist. Each row is marked ME or YOU by comparing its uid with
 * the stored uid, and the view scrolls to the last message and refreshes. send posts a message
 * and, on success, reloads rather than adding the row locally. A local broadcast from
 * WebSocketUtils also triggers loadData. The receiver registered in onCreate is unregistered in
 * onDestroy.
 */
package com.fa158.baoma.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fa158.baoma.App;
import com.fa158.baoma.R;
import com.fa158.baoma.adapter.MessageAdapter;
import com.fa158.baoma.common.AppTools;
import com.fa158.baoma.imp.IGetUrlData;
import com.fa158.baoma.model.MessageModel;
import com.fa158.baoma.model.MessageType;
import com.fa158.baoma.utils.WebSocketUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天：和 userid 的消息记录，发送消息，收到推送时刷新
 */
public class ChatActivity extends AppCompatActivity {
    private AppTools mTools;
    /**
     * The other user's id from the intent. Every request here sends it as userid.
     */
    private String userid;
    private ArrayList<MessageModel> datalist;
    private MessageAdapter messageAdapter;
    private RecyclerView recyclerView;
    private EditText msgText;
    /**
     * Kept in a field so that onDestroy can unregister the same instance.
     */
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        mTools = new AppTools(this);
        mTools.initTitle(getIntent().getStringExtra("nickname"));
        userid = getIntent().getStringExtra("userid");
        datalist = new ArrayList<>();
        messageAdapter = new MessageAdapter(this, datalist);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(messageAdapter);
        msgText = (EditText) findViewById(R.id.id_content);
        findViewById(R.id.id_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any broadcast that matches the filter causes a full reload; the intent's
                // contents are not read.
                loadData();
            }
        };
        // A local broadcast, so only receivers inside this app's process get it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(WebSocketUtils.getInstance().getMsgFilter()));
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. If it stayed registered, the manager would keep
        // a reference to this destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private void loadData() {
        HashMap<String, String> params = mTools.loginParams();
        params.put("userid", userid);
        App.getUrlData(App.HOST + "/v1//msg/chat", new IGetUrlData() {
            @Override
            public void getData(String response) {
                try {
                    JSONArray result = mTools.resultList(response);
                    if (result == null) {
                        return;
                    }
                    // Cleared only once a list has arrived, so each reload replaces the history
                    // instead of adding to it.
                    datalist.clear();
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject item = result.getJSONObject(i);
                        // A row whose uid equals the stored uid is ME. With stored uid 7, a row
                        // with uid 7 is ME and one with uid 9 is YOU.
                        boolean mine = item.getString("uid").equals(mTools.getSharedVal("uid"));
                        addMessage(mine ? MessageType.ME : MessageType.YOU, item.getString("avatar"), item.getString("msg"));
                    }
                    // Scrolls to the newest message, which is the last index.
                    recyclerView.scrollToPosition(datalist.size() - 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so rows built before a JSON error are still shown.
                messageAdapter.notifyDataSetChanged();
            }
        }, params);
    }

    private void send() {
        final String msg = msgText.getText().toString();
        if (msg.isEmpty()) {
            mTools.showTip("请输入消息内容");
            return;
        }
        HashMap<String, String> params = mTools.loginParams();
        params.put("userid", userid);
        params.put("msg", msg);
        App.getUrlData(App.HOST + "/v1//msg/send", new IGetUrlData() {
            @Override
            public void getData(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("status") == 1) {
                        // 重新读取记录，我的消息行带上服务器给的头像
                        loadData();
                        // Cleared only on status 1, so a failed send keeps the typed text for
                        // another try.
                        msgText.setText("");
                    } else {
                        mTools.showTip(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * Only appends. Callers clear datalist first and notify the adapter themselves.
     */
    private void addMessage(MessageType type, String avatar, String msg) {
        MessageModel messageModel = new MessageModel();
        messageModel.setType(type);
        messageModel.setAvatar(avatar);
        messageModel.setMsg(msg);
        datalist.add(messageModel);
    }
}
