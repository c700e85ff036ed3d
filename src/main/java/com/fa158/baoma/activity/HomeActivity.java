/*
 * Profile page of another user, whose id arrives in the "uid" extra. onCreate builds the views and
 * the list adapter first. It then fires two requests through App.getUrlData: one fills the profile
 * header, and the other appends the user's forum posts to datalist for a ListView whose rows use
 * one of two layouts, chosen by post type. The follow and chat buttons each check login through
 * AppTools first. Chat also asks the server whether chatting is allowed before it opens
 * ChatActivity. Rows open the post, and photo grids open BrowsPhotoActivity.
 */
package com.fa158.baoma.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fa158.baoma.App;
import com.fa158.baoma.R;
import com.fa158.baoma.activity.message.ChatActivity;
import com.fa158.baoma.adapter.PhotoListAdapter;
import com.fa158.baoma.common.AppTools;
import com.fa158.baoma.imp.IGetUrlData;
import com.fa158.baoma.model.HomeData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {
    private ImageView backImg;
    private TextView nickText;
    private TextView uidText;
    private TextView remarkText;
    private TextView guanzhuText;
    private ImageView avatarImg;
    /**
     * The profile owner's id. It is sent as "userid" in the profile, posts and follow requests,
     * and passed on to ChatActivity.
     */
    private String userid="";
    private AppTools mTools;
    private BaseAdapter baseAdapter;
    /**
     * Created in initView and filled only by the posts callback. The adapter reads it for every
     * row.
     */
    private ArrayList<HomeData>datalist;
    private ListView listView;
    private ImageView chatImg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_home);
        userid = getIntent().getStringExtra("uid");
        mTools = new AppTools(this);
        // initView must run before the two requests, because their callbacks write into the views
        // and datalist it creates.
        initView();
        loadData();
        loadForumData();
    }

    private void loadForumData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", userid);
        // The response must be JSON with an integer "status". On status 1, each element of
        // "result" becomes one HomeData appended to datalist. Existing entries are not cleared
        // first.
        App.getUrlData(App.HOST + "/v1//forum/member", new IGetUrlData() {
            @Override
            public void getData(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("status") == 1) {
                        JSONArray result = object.getJSONArray("result");
                        for (int i = 0; i < result.length(); i++) {
                            HomeData hd = new HomeData();
                            JSONObject item = result.getJSONObject(i);
                            hd.setType(item.getString("type"));
                            hd.setId(item.getString("id"));
                            hd.setNickname(item.getString("nickname"));
                            hd.setAvatar(item.getString("avatar"));
                            hd.setInfo(item.getString("info"));
                            hd.setTitle(item.getString("title"));
                            // The level gets an "LV" prefix, so a "dengji" of "3" is shown as
                            // "LV3".
                            hd.setTypes("LV" + item.getString("dengji"));
                            hd.setShijian(item.getString("shijian"));
                            hd.setHits(item.getString("hits"));
                            hd.setComment(item.getString("comments"));
                            hd.setQuan(item.getString("quan"));
                            hd.setCity(item.getString("city"));
                            // Every item must carry "photo" and the other keys read above. A
                            // missing key throws JSONException, which ends the loop, but items
                            // already appended stay in the list.
                            JSONArray photoAry = item.getJSONArray("photo");
                            ArrayList<String> urls = new ArrayList<String>();
                            for (int x = 0; x < photoAry.length(); x++) {
                                urls.add(photoAry.getString(x));
                            }
                            hd.setPhoto(urls);
                            // Only type "1" posts carry "cover", which getView shows in the
                            // single-picture layout.
                            if (item.getString("type").equals("1")) {
                                hd.setCover(item.getString("cover"));
                            }
                            datalist.add(hd);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after both success and a caught parse error, so any rows appended
                // before an exception are still displayed.
                baseAdapter.notifyDataSetChanged();
            }
        }, params);
    }

    /**
     * 加载个人信息
     */
    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", userid);
        App.getUrlData(App.HOST + "/v1//user/show", new IGetUrlData() {
            @Override
            public void getData(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Any status other than 1 shows a dialog, and its close button finishes the
                    // activity.
                    if (object.getInt("status") == 1) {
                        JSONObject result = object.getJSONObject("result");
                        ImageLoader.getInstance().displayImage(result.getString("avatar"), avatarImg);
                        nickText.setText(result.getString("nickname"));
                        // The id label uses the intent extra rather than a field from the
                        // response.
                        uidText.setText("用户ID：" + userid);
                        remarkText.setText(result.getString("remark"));
                    } else {
                        AlertDialog.Builder ab = new AlertDialog.Builder(HomeActivity.this);
                        ab.setTitle("提示");
                        ab.setMessage("用户不存在或被禁用");
                        ab.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        });
                        ab.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    private void initView() {
        datalist = new ArrayList<>();
        backImg = (ImageView) findViewById(R.id.id_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        chatImg = (ImageView)findViewById(R.id.id_chat);
        chatImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user goes through the server check in checkUserChat. Anyone else is
                // sent to LoginActivity.
                if (mTools.checkLogin()){
                    checkUserChat();
                }else{
                    Intent intent = new Intent(HomeActivity.this,LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        avatarImg = (ImageView) findViewById(R.id.id_avatar);
        guanzhuText = (TextView) findViewById(R.id.id_gz);
        guanzhuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Following requires login. Otherwise only a toast appears and no request is sent.
                if (mTools.checkLogin()) {
                    followMe();
                } else {
                    Toast.makeText(HomeActivity.this, "请先登录或注册！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        nickText = (TextView) findViewById(R.id.id_nick);
        uidText = (TextView) findViewById(R.id.id_uid);
        remarkText = (TextView) findViewById(R.id.id_remark);
        listView = (ListView) findViewById(R.id.list_view);
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return datalist.size();
            }

            @Override
            public Object getItem(int pos) {
                return pos;
            }

            @Override
            public long getItemId(int pos) {
                return pos;
            }

            // Both row layouts must contain every id looked up after the switch, such as
            // id_avatar, id_nickname, id_info and viewforum, because those lookups run for every
            // type.
            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                // 每行按自己的位置和类型生成，不沿用别的帖子的行
                String type = datalist.get(position).getType();
                Log.i("分类", type);
                // "1" selects the cover layout. Every other value, including unexpected ones,
                // falls to the photo grid layout.
                switch (type) {
                    case "1":
                        view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.item_forum_onepic, viewGroup, false);
                        ImageView cover = (ImageView) view.findViewById(R.id.id_cover);
                        ImageLoader.getInstance().displayImage(datalist.get(position).getCover(), cover);
                        break;
                    default:
                        view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.holder_forum, viewGroup, false);
                        // The grid gets this post's photo URL list. Tapping grid cell i opens the
                        // viewer at that photo.
                        PhotoListAdapter photoListAdapter = new PhotoListAdapter(HomeActivity.this, datalist.get(position).getPhoto());
                        GridView photoList = (GridView) view.findViewById(R.id.photolist);
                        photoList.setAdapter(photoListAdapter);
                        photoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                Intent intent = new Intent(HomeActivity.this, BrowsPhotoActivity.class);
                                // The index is sent as a string because BrowsPhotoActivity parses
                                // it with Integer.parseInt, so cell 2 becomes "2".
                                intent.putExtra("index", "" + i);
                                // The listener reads the post at this row's position when tapped
                                // and passes that post's full URL list, so the viewer can page
                                // through every photo of the post.
                                intent.putStringArrayListExtra("photos", datalist.get(position).getPhoto());
                                startActivity(intent);
                            }
                        });
                        break;
                }
                ImageView avatar = (ImageView) view.findViewById(R.id.id_avatar);
                ImageLoader.getInstance().displayImage(datalist.get(position).getAvatar(), avatar);
                TextView nickname = (TextView) view.findViewById(R.id.id_nickname);
                nickname.setText(datalist.get(position).getNickname());
                TextView dengji = (TextView) view.findViewById(R.id.id_dengji);
                dengji.setText(datalist.get(position).getTypes());
                TextView info = (TextView) view.findViewById(R.id.id_info);
                info.setText(datalist.get(position).getInfo());
                TextView city = (TextView) view.findViewById(R.id.id_city);
                city.setText(datalist.get(position).getCity());
                TextView quan = (TextView) view.findViewById(R.id.id_quan);
                quan.setText(datalist.get(position).getQuan());
                TextView hits = (TextView) view.findViewById(R.id.id_hits);
                hits.setText(datalist.get(position).getHits() + "人阅读");
                TextView comments = (TextView) view.findViewById(R.id.id_comments);
                comments.setText(datalist.get(position).getComment() + "人评论");
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.viewforum);
                // Tapping the viewforum area opens ViewForumActivity with this post's id.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(HomeActivity.this, ViewForumActivity.class);
                        intent.putExtra("id", datalist.get(position).getId());
                        startActivity(intent);
                    }
                });
                return view;
            }
        };
        listView.setAdapter(baseAdapter);
    }

    private void followMe() {
        HashMap<String, String> params = new HashMap<>();
        // uid and auth are read from the shared values that LoginActivity stores after a
        // successful login.
        params.put("uid", mTools.getSharedVal("uid"));
        params.put("auth", mTools.getSharedVal("auth"));
        params.put("userid", userid);
        App.getUrlData(App.HOST + "/v1//follow/add", new IGetUrlData() {
            @Override
            public void getData(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // On success the button reads as followed and turns grey. The server's "msg"
                    // is shown in both branches.
                    if (object.getInt("status") == 1) {
                        guanzhuText.setText("已关注");
                        guanzhuText.setBackgroundColor(Color.parseColor("#cccccc"));
                        mTools.showTip(object.getString("msg"));
                    } else {
                        mTools.showTip(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    private void checkUserChat(){
        // The request carries only the parameters built by mTools.loginParams().
        HashMap<String, String> params = mTools.loginParams();
        App.getUrlData(App.HOST + "/v1//check/chat", new IGetUrlData() {
            @Override
            public void getData(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("status") != 1) {
                        mTools.showTip(object.getString("msg"));
                    } else {
                        Intent intent = new Intent(HomeActivity.this, ChatActivity.class);
                        intent.putExtra("userid", userid);
                        // The nickname is taken from the header text as currently shown, which
                        // holds the server's nickname once loadData has answered.
                        intent.putExtra("nickname", nickText.getText().toString());
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }
}
