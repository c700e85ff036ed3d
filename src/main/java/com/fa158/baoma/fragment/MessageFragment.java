/*
 * Shows the signed-in user's message conversations in a list and opens a chat screen for a tapped
 * row or for the fixed support entry. The view is built in onCreateView, a local broadcast
 * receiver is added in onActivityCreated and removed in onDestroyView, and onResume fetches the
 * list when AppTools reports a login. Both onResume and any broadcast whose JSON carries status 1
 * call loadData. loadData posts the stored uid and auth to the message index endpoint, rebuilds
 * datalist from the result array and tells the shared adapter to redraw. The fields datalist,
 * baseAdapter and mTools are shared by these callbacks, and the lifecycle runs initView before
 * either path fetches.
 */
package com.fa158.baoma.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fa158.baoma.App;
import com.fa158.baoma.R;
import com.fa158.baoma.activity.message.ChatActivity;
import com.fa158.baoma.common.AppTools;
import com.fa158.baoma.imp.IGetUrlData;
import com.fa158.baoma.model.MessageItem;
import com.fa158.baoma.utils.WebSocketUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends Fragment {

    private static final String TAG = "MessageFragment";
    private ListView msgList;
    private AppTools mTools;
    private View rootView;
    /**
     * Backing list for baseAdapter, refilled in place by loadData and read by position in getView
     * and the row click handler, so its order is the on-screen order.
     */
    private ArrayList<MessageItem> datalist;
    private BaseAdapter baseAdapter;
    /**
     * Nothing in this class changes page, so it stays 1 and each loadData response replaces the
     * list instead of appending to it.
     */
    private int page = 1;
    private TextView kefuText;
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Created before initView and before any fetch, because onResume and loadData read the
        // login state and the stored uid and auth through it.
        mTools = new AppTools(getActivity());
        // 加载fragment_message界面
        rootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_message, container, false);

        initView();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The receiver is registered here, each time the view is created, and unregistered in
        // onDestroyView, so one receiver at a time calls loadData on a matching broadcast.
        doRegisterReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the receiver added in onActivityCreated; without this, the old receiver would
        // keep calling loadData after the view is gone, and a second one would be added when the
        // view is recreated.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
    }

    private void initView() {
        //加载消息列表
        datalist = new ArrayList<>();
        msgList = rootView.findViewById(R.id.msg_list);
        // Reads datalist by index on every call, so each change to datalist must be followed by
        // notifyDataSetChanged, as loadData does.
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return datalist.size();
            }

            @Override
            public Object getItem(int position) {
                // Returns the position itself rather than the MessageItem; the click handler
                // indexes datalist directly instead of calling this.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled: a non-null convertView is reused, and every field below is
                // rewritten so no value from an earlier row stays visible.
                View view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.item_msg, parent, false);
                }

                ImageView coverView = view.findViewById(R.id.id_cover);

                ImageLoader.getInstance().displayImage(datalist.get(position).getCover(), coverView);

                TextView titleView = view.findViewById(R.id.id_nick);
                titleView.setText((datalist.get(position).getTitle()));

                TextView msgView = view.findViewById(R.id.id_msg);
                msgView.setText((datalist.get(position).getMsg()));

                TextView timeView = view.findViewById(R.id.id_time);
                timeView.setText((datalist.get(position).getTime()));

                TextView noreadView = view.findViewById(R.id.id_noread);
                // The badge is hidden explicitly when the count is zero or less, because a
                // recycled row may still show a badge from its previous item; a count of 3 shows
                // "3".
                if (datalist.get(position).getNoread() > 0) {
                    noreadView.setVisibility(View.VISIBLE);
                    noreadView.setText("" + datalist.get(position).getNoread());
                }else {
                    noreadView.setVisibility(View.GONE);
                }
                return view;
            }
        };
        msgList.setAdapter(baseAdapter);

        msgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                // The numeric uid is sent as a string extra, so uid 42 becomes "42"; the row title
                // goes to ChatActivity as the nickname.
                intent.putExtra("userid", String.valueOf(datalist.get(position).getUid()));
                intent.putExtra("nickname", datalist.get(position).getTitle());
                startActivity(intent);
            }
        });

        //在线客服
        kefuText = rootView.findViewById(R.id.id_kefu);
        kefuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                // The support entry opens the same chat screen with the fixed user id "1" instead
                // of a row from the list.
                intent.putExtra("userid", "1");
                intent.putExtra("nickname", "在线客服");
                startActivity(intent);//跳转聊天界面
            }
        });

    }

    private void doRegisterReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast carries a JSON string under "message". Only status 1 triggers a
                // reload, and any other status is just logged with its msg. Text that doesn't
                // parse, or lacks msg or status, is printed and ignored.
                String message = intent.getStringExtra("message");
                try {
                    JSONObject obj =  new JSONObject(message);
                    String msg = obj.getString("msg");
                    int status_code = obj.getInt("status");

                    if (status_code == 1) {
                        Log.i("TAG", "消息列表页收到服务器反馈："+msg);
                        loadData();
                    }else {
                        Log.i("WEBSOCKET_TAG", "服务器反馈："+msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // The action comes from WebSocketUtils, so only broadcasts sent with that same action
        // reach this receiver.
        String msgFilter = WebSocketUtils.getInstance().getMsgFilter();
        IntentFilter intentFilter = new IntentFilter(msgFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("TAG", "onResume显示中");
        if (mTools.checkLogin()) {
            // The progress dialog is opened only on this path, and loadData's callback hides it.
            // Logged-out users get no fetch, and the list keeps whatever it held.
            mTools.showProgress("提示", "数据加载中...");
            loadData();
        }
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        // The uid and auth saved in shared values are sent as request parameters to identify the
        // user.
        params.put("uid", mTools.getSharedVal("uid"));
        params.put("auth", mTools.getSharedVal("auth"));
        App.getUrlData(App.HOST + "/v1//msg/index", new IGetUrlData() {
            @Override
            public void getData(String data) {
                // Hidden before parsing, so the dialog closes even when the response fails to
                // parse.
                mTools.hideProgress();
                if (page == 1) {
                    // The list is cleared before parsing. A response with a non-1 status, or one
                    // that fails to parse, leaves the list empty, and the adapter is notified of
                    // that too.
                    datalist.clear();
                }
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    int code = jsonObj.getInt("status");
                    if (code == 1) {
                        //返回正常
                        JSONArray jsonArr = jsonObj.getJSONArray("result");
                        // Any missing or mistyped field throws and stops the loop. Items already
                        // added stay in datalist and are shown.
                        for (int i=0; i < jsonArr.length(); i++) {
                            MessageItem messageItem = new MessageItem();
                            JSONObject itemObj = jsonArr.getJSONObject(i);
                            messageItem.setId(itemObj.getInt("id"));
                            messageItem.setUid(itemObj.getInt("userid"));
                            messageItem.setCover(itemObj.getString("cover"));
                            messageItem.setMsg(itemObj.getString("msg"));
                            messageItem.setTitle(itemObj.getString("title"));
                            messageItem.setTime(itemObj.getString("time"));
                            messageItem.setNoread(itemObj.getInt("noread"));

                            datalist.add(messageItem);
                        }

                    }else {
                        // Any non-1 status is treated as "no new messages" and shown as a tip, not
                        // as an error.
                        mTools.showTip("没有新的消息");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs on every outcome, including parse failure, so the ListView always matches
                // datalist.
                baseAdapter.notifyDataSetChanged();
            }
        }, params);
    }
}
