/*
 * Shows one forum post with its photo carousel, author details, a paged list of replies, a reply
 * popup and one native ad, driven by POST requests on a per-screen Volley queue. onCreate wires
 * the title bar, builds the list and its header, then requests the post. Only a successful post
 * response triggers the first reply page, so the reply list depends on that order. Reply pages
 * accumulate in datalist, which the list adapter reads directly, and the page counter decides
 * whether a response replaces or extends that list. Posting a reply resets the counter to 1 and
 * reloads, and the ad is placed in a container inside the list header.
 */
package com.fa158.baoma.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fa158.baoma.App;
import com.fa158.baoma.R;
import com.fa158.baoma.activity.forum.ReportActivity;
import com.fa158.baoma.activity.message.ChatActivity;
import com.fa158.baoma.adapter.ForumPhotoAdapter;
import com.fa158.baoma.common.AppTools;
import com.fa158.baoma.view.MyRefreshLayout;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewForumActivity extends AppCompatActivity {
    private ImageView header_avatar;
    private TextView header_nickname,header_dengji,header_chat,header_Phone,header_weixin,header_comments,header_hits,header_content,header_quan;
    /**
     * id comes from the launching intent and is sent with the post, reply-page and new-reply
     * requests; the other values start with these defaults and are overwritten from the post
     * response, so taps before it arrives use the defaults.
     */
    private String id="",qid="",uid="",nickname="",weixin="",phone="0000";
    private PopupWindow mPopWindow;
    private LinearLayout replyBtnView;
    private EditText replyInfo;
    /**
     * Reply page number sent to the server: 1 means the next response replaces datalist, and any
     * higher value means it is appended; load-more increments it and a successful new reply resets
     * it to 1.
     */
    private int page=1;
    /**
     * One map per reply, holding string fields copied from the server; the adapter reads this list
     * by index, and Volley delivers responses on the main thread, where it is changed before
     * notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> datalist;
    private ListView listView;
    private BaseAdapter mAdapter;
    private MyRefreshLayout myRefreshLayout;
    private AppTools mTools;
    private RequestQueue mQueue;
    private RollPagerView sideView;
    private StaticPagerAdapter photoListAdapter;
    /**
     * photoData holds full-size image URLs and is shared by reference with the carousel adapter
     * and the photo browser; thumbData is filled in step with it, so the same index in both refers
     * to the same photo.
     */
    private ArrayList<String> photoData,thumbData;

    /**
     * onCreate first looks this container up in the activity layout, then initView reassigns it to
     * the one inside the list header, which is where the ad ends up.
     */
    private FrameLayout gad;

    private NativeExpressAD nativeExpressAD;
    /**
     * The ad currently shown; it is destroyed when a newer one replaces it and in onDestroy.
     */
    private NativeExpressADView nativeExpressADView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);                //透明状态栏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);  //底部软件遮挡问题
        setContentView(R.layout.activity_view_forum);
        // Each instance of this screen has its own queue and helper; onDestroy stops the queue.
        mQueue=Volley.newRequestQueue(this);
        mTools=new AppTools(this);
        id=getIntent().getStringExtra("id");
        gad=findViewById(R.id.gdt_ad);
        // initView must run before loadData and initTXAD: the post response writes into the header
        // views and photo lists it creates, and the ad goes into the header container it assigns
        // to gad.
        initHeader();
        initView();
        loadData();
        initTXAD();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops this screen's request dispatchers when the activity is destroyed.
        mQueue.stop();
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
    }

    private void initTXAD() {
        // Builds the ad loader with its size and placement ID; the listener below swaps a loaded
        // ad into the header container and empties that container when the user closes the ad.
        nativeExpressAD = new NativeExpressAD(this, new ADSize(340, -2), "4071491623976651", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.i("腾讯广告","onNoAD: ");
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Log.i("腾讯广告","onADLoaded: "+list.size());
                // A later load replaces the previous ad, so the old view is destroyed first to
                // release it.
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
                nativeExpressADView = list.get(0);
                if (nativeExpressADView.getBoundData().getAdPatternType() == 2) { // 视频广告
                    //设置视频的生命周期回调
                    nativeExpressADView.setMediaListener(null);
                }
                nativeExpressADView.render();
                // Clears any earlier ad view so the container holds only the new one.
                if (gad.getChildCount() > 0) {
                    gad.removeAllViews();
                }

                // When the ad wants to download an app, the SDK waits on this callback; the dialog
                // forwards the user's choice through onConfirm or onCancel.
                nativeExpressADView.setDownloadConfirmListener(new DownloadConfirmListener() {
                    @Override
                    public void onDownloadConfirm(Activity activity, int i, String s, final DownloadConfirmCallBack downloadConfirmCallBack) {
                        mTools.showTip("是否下载？");
                        AlertDialog.Builder builder = new AlertDialog.Builder(ViewForumActivity.this);
                        builder.setMessage("确定要下载广告中的app吗？");
                        builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadConfirmCallBack.onConfirm();
                            }

                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadConfirmCallBack.onCancel();
                            }
                        });
                        builder.show();
                    }
                });

                gad.addView(nativeExpressADView);
                nativeExpressADView.render();
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Log.i("腾讯广告","onRenderFail: ");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Log.i("腾讯广告","onRenderSuccess: ");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                Log.i("腾讯广告","onADExposure: ");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                // Closing the ad removes it and collapses the container, so the header keeps no
                // space for it.
                if (gad != null && gad.getChildCount() > 0) {
                    gad.removeAllViews();
                    gad.setVisibility(View.GONE);
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }
        });
        // Asks for a single ad; onADLoaded reads only the first element of the returned list.
        nativeExpressAD.loadAD(1);
    }

    private void loadData() {
        // Fetches the post itself; getParams below sends only the post id.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, App.HOST + "/v1//forum/view", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsStr = new JSONObject(response);


                    // Only status 1 counts as success; any other status shows the server's msg in
                    // a toast and leaves the header at its layout defaults.
                    if (jsStr.getInt("status") == 1) {
                        JSONObject obj=jsStr.getJSONObject("result");
                        ImageLoader.getInstance().displayImage(obj.getString("avatar"), header_avatar);
                        uid=obj.getString("uid");
                        nickname=obj.getString("nickname");
                        // The listener reads the uid field when tapped, so it opens the author's
                        // home page with the value just set above.
                        header_avatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent=new Intent(ViewForumActivity.this,HomeActivity.class);
                                intent.putExtra("uid",uid);
                                startActivity(intent);
                            }
                        });
                        header_nickname.setText(obj.getString("nickname"));
                        // For example dengji "3" is shown as "LV3".
                        header_dengji.setText("LV" + obj.getString("dengji"));
                        header_comments.setText(obj.getString("comments")+"人评论");
                        header_quan.setText(obj.getString("quan"));
                        qid=obj.getString("quan_id");
                        header_hits.setText(obj.getString("hits")+"人阅读");
                        header_content.setText(obj.getString("content"));
                        // Kept for the phone and weixin handlers in the header; an empty value
                        // hides the matching button, so neither action is offered with nothing to
                        // act on.
                        phone=obj.getString("phone");
                        weixin=obj.getString("weixin");
                        if(obj.getString("phone").isEmpty()){
                            header_Phone.setVisibility(View.GONE);
                        }else{
                            header_Phone.setVisibility(View.VISIBLE);
                        }
                        if(obj.getString("weixin").isEmpty()){
                            header_weixin.setVisibility(View.GONE);
                        }else{
                            header_weixin.setVisibility(View.VISIBLE);
                        }

                        // Each photo entry adds its full image and thumbnail at the same index;
                        // with an empty array the carousel is hidden entirely.
                        JSONArray photos=obj.getJSONArray("photo");
                        if(photos.length()>0){
                            sideView.setVisibility(View.VISIBLE);
                            for(int i = 0; i<photos.length(); i++){
                                JSONObject info=photos.getJSONObject(i);
                                photoData.add(info.getString("photo"));
                                thumbData.add(info.getString("thumb"));
                            }
                            photoListAdapter.notifyDataSetChanged();
                        }else{
                            sideView.setVisibility(View.GONE);
                        }

                        // Reply loading starts only after the post loads successfully, using the
                        // current page, which is 1 on first open.
                        getReplyData();
                    } else {
                        Toast.makeText(getApplicationContext(), jsStr.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed or incomplete response is only logged; the header stays filled
                    // up to the field that failed.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {
            // Volley calls getParams when it builds the POST body, so the values are read at send
            // time.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map=new HashMap<String, String>();
                map.put("id",id);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    private void initView() {
        replyBtnView=(LinearLayout)findViewById(R.id.id_reply);
        replyBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommentWin(view);
            }
        });

        // MyRefreshLayout supplies both pull-to-refresh and load-more callbacks.
        myRefreshLayout = (MyRefreshLayout)findViewById(R.id.refresh);
        myRefreshLayout.setOnLoadListener(new MyRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // After a 1.5 second delay the next page is requested; page is raised before
                // getReplyData so getParams sends the new number, e.g. 1 becomes 2, and the
                // response then ends the loading indicator.
                myRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        getReplyData();
                    }
                }, 1500);
            }
        });
        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down only clears the indicator; the list is not reloaded here.
                myRefreshLayout.setRefreshing(false);
            }
        });


        datalist =new ArrayList<HashMap<String, String>>();

        // Adapter over datalist: the row count is its size, and getItem and getItemId return the
        // position itself rather than the row map.
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return datalist.size();//条目
            }

            @Override
            public Object getItem(int i) {
                return i;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int i, View root, ViewGroup parent) {
                // Recycled row views are reused; every field and listener is rebound below, so a
                // reused row shows only the current reply.
                if (root==null){
                    root= LayoutInflater.from(ViewForumActivity.this).inflate(R.layout.item_forum_reply,parent,false);
                }

                ImageView id_avatar=(ImageView) root.findViewById(R.id.id_avatar);
                // Listeners capture position i at bind time, and rebinding on reuse replaces them,
                // so a tap uses the row currently shown.
                id_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(ViewForumActivity.this,HomeActivity.class);
                        intent.putExtra("uid",datalist.get(i).get("uid"));
                        startActivity(intent);
                    }
                });
                ImageLoader.getInstance().displayImage(datalist.get(i).get("avatar"), id_avatar);


                ((TextView)root.findViewById(R.id.id_nickname)).setText(datalist.get(i).get("nickname"));
                ((TextView)root.findViewById(R.id.id_dengji)).setText("LV"+datalist.get(i).get("dengji"));
                ((TextView)root.findViewById(R.id.id_content)).setText(datalist.get(i).get("content"));
                TextView id_reply_go=(TextView)root.findViewById(R.id.id_reply_go);
                id_reply_go.setText(" 回复");
                id_reply_go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the thread for this reply, passing its own id and the post id.
                        Intent intent=new Intent(ViewForumActivity.this,ViewReplyActivity.class);
                        intent.putExtra("id",datalist.get(i).get("id"));
                        intent.putExtra("forum_id",datalist.get(i).get("forum_id"));
                        startActivity(intent);
                    }
                });
                LinearLayout reply_view=(LinearLayout)root.findViewById(R.id.reply_box);
                TextView reply_user=(TextView) root.findViewById(R.id.reply_user);
                TextView reply_info=(TextView) root.findViewById(R.id.reply_info);
                // A reply that quotes another user has a non-empty reply_user, otherwise the quote
                // box is hidden; getReplyData adds a row only after putting every key, so get does
                // not return null here.
                if(datalist.get(i).get("reply_user").isEmpty()){
                    reply_view.setVisibility(View.GONE);
                }else{
                    reply_view.setVisibility(View.VISIBLE);
                    reply_user.setText(datalist.get(i).get("reply_user"));
                    reply_info.setText(datalist.get(i).get("reply_info"));
                }
                return root;
            }
        };

        // The post body, author, actions and carousel live in one header view added to the list,
        // so they scroll together with the replies.
        View header = getLayoutInflater().inflate(R.layout.header_view_forum,null);
        header_avatar=(ImageView) header.findViewById(R.id.id_avatar);
        header_nickname=(TextView)header.findViewById(R.id.id_nickname);
        header_dengji=(TextView)header.findViewById(R.id.id_dengji);
        // Replaces the gad set in onCreate with the container inside this header; initTXAD adds
        // the ad here.
        gad=header.findViewById(R.id.gdt_ad);

        header_chat=(TextView) header.findViewById(R.id.id_chat);
        header_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users go through the server's chat check first; others are sent to
                // registration.
                if (mTools.checkLogin()) {
                    checkUserChat();
                }else {
                    Intent intent=new Intent(ViewForumActivity.this,RegActivity.class);
                    startActivity(intent);
                }
            }
        });
        header_Phone=(TextView)header.findViewById(R.id.id_phone);
        header_Phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // phone holds the value from the post response; the button is shown only when that
                // value is non-empty.
                mTools.callPhone(phone);
            }
        });
        header_weixin=(TextView)header.findViewById(R.id.id_weixin);
        header_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTools.copyText(weixin);
                mTools.showTip("微信号码复制成功！");
            }
        });
        header_comments=(TextView)header.findViewById(R.id.id_comments);
        header_hits=(TextView)header.findViewById(R.id.id_hits);
        header_content=(TextView)header.findViewById(R.id.id_content);
        header_quan=(TextView)header.findViewById(R.id.id_quan);
        header_quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ViewForumActivity.this,ViewQuanActivity.class);
                intent.putExtra("id",qid);
                startActivity(intent);
            }
        });



        sideView=(RollPagerView)header.findViewById(R.id.side_view); //轮播
        // The carousel is made square at full screen width, e.g. a 1080-pixel-wide display gives a
        // 1080 by 1080 carousel.
        int w=getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(w,w);
        sideView.setLayoutParams(lp);
        photoData = new ArrayList();
        thumbData=new ArrayList();
        // The adapter receives photoData itself, which is why loadData can fill the list and just
        // call notifyDataSetChanged.
        photoListAdapter=new ForumPhotoAdapter(ViewForumActivity.this,photoData);
        sideView.setAdapter(photoListAdapter);
        sideView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent=new Intent(ViewForumActivity.this,BrowsPhotoActivity.class);
                // The photo browser gets the tapped index as a string, e.g. position 2 is sent as
                // "2", along with every full-size URL.
                intent.putExtra("index",position+"");
                intent.putStringArrayListExtra("photos",photoData);
                startActivity(intent);
            }
        });

        listView =(ListView)findViewById(R.id.forumlist);
        // The header sits above the reply rows; the list wraps mAdapter, so getView still receives
        // datalist indices.
        listView.addHeaderView(header);
        listView.setAdapter(mAdapter);
    }

    private void checkUserChat() {
        // Asks the server whether the logged-in user may chat, sending the stored uid and auth
        // token; status 1 opens the chat with the post author, and any other status shows msg.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, App.HOST + "/v1//check/chat", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsStr = new JSONObject(response);
                    if (jsStr.getInt("status") != 1) {
                        Toast.makeText(ViewForumActivity.this,jsStr.getString("msg"),Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent=new Intent(ViewForumActivity.this,ChatActivity.class);
                        // uid and nickname are the author values set by loadData, so they are
                        // still empty strings if the post has not loaded.
                        intent.putExtra("userid",uid);
                        intent.putExtra("nickname",nickname);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map=new HashMap<String, String>();
                map.put("uid",mTools.getSharedVal("uid"));
                map.put("auth",mTools.getSharedVal("auth"));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    private void publishGo() {
        // Posts the popup's text as a reply to this post, together with the stored uid and auth
        // token.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, App.HOST + "/v1//forum/reply", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsStr = new JSONObject(response);
                    if (jsStr.getInt("status") == 1) {
                        // On success the input is cleared and page goes back to 1 so the next
                        // response replaces the list; the first page is then reloaded to show the
                        // new reply and the popup is closed.
                        replyInfo.setText("");
                        Toast.makeText(getBaseContext(), "发布评论成功!", Toast.LENGTH_SHORT).show();
                        page=1;
                        getReplyData();
                        closeWin();
                    } else {
                        Toast.makeText(getApplicationContext(), jsStr.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("TAG", volleyError.toString());
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map=new HashMap<>();
                map.put("uid",mTools.getSharedVal("uid"));
                map.put("auth",mTools.getSharedVal("auth"));
                // replyInfo is read at send time, so this is the EditText of the popup most
                // recently opened by showCommentWin.
                map.put("content",replyInfo.getText().toString());
                map.put("forum_id",id);
                map.put("pid","0");
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    private void initHeader() {
        ImageView back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title=(TextView)findViewById(R.id.title);
        title.setText("帖子详情");
        TextView right=(TextView)findViewById(R.id.right);
        right.setText("举报");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reporting requires a login; logged-out users go to the login screen instead.
                if(!mTools.checkLogin()){
                    Intent intent=new Intent(ViewForumActivity.this,LoginActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(ViewForumActivity.this,ReportActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Requests one page of replies for the post; the response decides between replace and append
     * by the value of page at that moment.
     */
    private void getReplyData() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, App.HOST + "/v1//forum/getReply", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Page 1 clears the old rows and ends pull-to-refresh, while later pages keep them
                // and end load-more; this runs before parsing, so a failed parse on page 1 leaves
                // the list empty.
                if (page == 1) {
                    datalist.clear();
                    myRefreshLayout.setRefreshing(false);
                } else {
                    myRefreshLayout.setLoading(false);
                }

                try {
                    JSONObject jsStr = new JSONObject(response);
                    // A non-success status adds nothing, but the adapter is still notified below,
                    // so a cleared first page shows as empty.
                    if (jsStr.getInt("status") == 1) {
                        JSONArray jsonArray=jsStr.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject info=jsonArray.getJSONObject(i);
                            // Each reply becomes a string map keyed as the adapter expects; if a
                            // field is missing, getString throws, the remaining replies of this
                            // page are skipped, and the ones before it stay added.
                            HashMap<String, String> rm = new HashMap<String, String>();
                            rm.put("id",info.getString("id"));
                            rm.put("uid",info.getString("uid"));
                            rm.put("nickname",info.getString("nickname"));
                            rm.put("avatar",info.getString("avatar"));
                            rm.put("dengji",info.getString("dengji"));
                            rm.put("forum_id",info.getString("forum_id"));
                            rm.put("content",info.getString("content"));
                            rm.put("shijian",info.getString("shijian"));
                            rm.put("reply_user",info.getString("reply_user"));
                            rm.put("reply_info",info.getString("reply_info"));
                            datalist.add(rm);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network error only the indicator that matches the page is stopped.
                if (page == 1) {
                    myRefreshLayout.setRefreshing(false);
                } else {
                    myRefreshLayout.setLoading(false);
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id",id);
                // page is read when the request is sent, e.g. after one load-more it is sent as
                // "2".
                map.put("page",page+"");
                return map;
            }
        };

        mQueue.add(stringRequest);
    }

    /**
     * Toggles the reply popup: if it is already open the tap closes it, otherwise a new window and
     * EditText are built each time.
     */
    private void showCommentWin(View view){
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
            return;
        }
        View root = getLayoutInflater().inflate(R.layout.window_comment, null);
        TextView close = (TextView) root.findViewById(R.id.close_window);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeWin();
            }
        });
        // Stored in the field so publishGo can read and clear it.
        replyInfo=root.findViewById(R.id.id_reply_info);
        TextView save = (TextView) root.findViewById(R.id.id_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replies shorter than two characters are refused locally, e.g. "a" shows the
                // toast while "ab" is sent.
                if(replyInfo.getText().length()<2){
                    Toast.makeText(ViewForumActivity.this,"评论内容不少于2个字符",Toast.LENGTH_SHORT).show();
                }else{
                    publishGo();
                }

            }
        });

        // A full-screen window, focusable so that the EditText can take keyboard input.
        mPopWindow = new PopupWindow(root,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        //点击out外面，popwindow会dismiss
        mPopWindow.setFocusable(true);
        mPopWindow.setTouchable(true);
        mPopWindow.setOutsideTouchable(true);
        //popwindow 软键盘遮挡问题
        mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //上面二行主要是解决弹出键盘遮挡问题
        mPopWindow.showAsDropDown(root,0,0);
    }

    /**
     * Does nothing when no popup has been created or it is already closed; used by the close
     * button and after a successful reply.
     */
    private void closeWin() {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

}
