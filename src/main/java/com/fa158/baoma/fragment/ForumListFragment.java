/*
 * Shows a paged list of forum posts for one circle and type, taken from the fragment arguments and
 * fetched by POST through a Volley queue that the fragment owns. loadData sends the current page
 * number. When the answer arrives, it clears the list for page 1 or appends for later pages, then
 * notifies the inline BaseAdapter, which reads the same datalist. Pull-to-refresh resets page to 1
 * and load-more advances it, and both go back through loadData. Tapping a row opens
 * ViewForumActivity with that row's id. initView must run before loadData, because the response
 * handler uses the datalist, adapter and refresh layout that initView sets up.
 */
package com.fa158.baoma.fragment;

import android.content.Intent;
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
import com.fa158.baoma.activity.ViewForumActivity;
import com.fa158.baoma.common.AppTools;
import com.fa158.baoma.model.ForumData;
import com.fa158.baoma.view.MyRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumListFragment extends Fragment {

    private RequestQueue mQueue;
    private View rootView;
    private BaseAdapter mAdapter;
    private  ListView listView;
    /**
     * Holds every row loaded so far across pages, in server order, and is the adapter's only
     * source of data.
     */
    private ArrayList<ForumData> datalist;
    private String name;
    private String type;
    private String quan_id;
    /**
     * One-based page number for the next request; refresh sets it to 1 and each load-more raises
     * it by one.
     */
    private int page = 1;
    private MyRefreshLayout myRefreshLayout; //刷新组件
    private AppTools mTools;

    public ForumListFragment() {
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTools = new AppTools(getActivity());
        // Arguments must be set before the view is created, or getArguments() returns null and
        // this line throws NullPointerException.
        name = getArguments().getString("name");
        type = getArguments().getString("type");
        quan_id = getArguments().getString("quan_id");
        // The inflated view and the request queue are kept across onCreateView calls, so the first
        // page is fetched only once per fragment instance and the list survives view recreation.
        if(rootView == null) {
            mQueue = Volley.newRequestQueue(getActivity());
            rootView = inflater.inflate(R.layout.fragment_forum_list, container, false);
            initView();
            loadData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the dispatcher threads of the queue created in onCreateView.
        mQueue.stop();
    }

    private void loadData() {
        // The page this request asks for, so its answer is judged by it even if page changes
        // before the answer arrives.
        final int sent = page;
        // Volley delivers both listeners on the main thread, so they can change datalist and the
        // refresh layout directly.
        StringRequest  stringRequest = new StringRequest(Request.Method.POST, App.HOST + "/v1//forum/home", new Response.Listener<String>() {
        @Override
            public void onResponse(String response) {
                Log.i("TAG",response);
                // Page 1 replaces the list and ends the swipe spinner, and any later page appends
                // and ends the load-more state; for example, right after a refresh sent is 1, so
                // old rows are cleared before the new "result" rows are added.
                if(sent == 1) {
                    datalist.clear();
                    myRefreshLayout.setRefreshing(false);
                }else {
                    myRefreshLayout.setLoading(false);
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Rows are added only when status is 1; any other status leaves the list as it
                    // is, already emptied if this was page 1, and the adapter is told either way.
                    if (jsonObject.getInt("status") == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // A missing key in any row throws and ends the loop, so rows before it
                        // stay added and are shown.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonData = jsonArray.getJSONObject(i);
                            ForumData forumData = new ForumData();
                            forumData.setId(jsonData.getString("id"));
                            forumData.setAvatar(jsonData.getString("avatar"));
                            forumData.setNickname(jsonData.getString("nickname"));
                            forumData.setTitle(jsonData.getString("title"));
                            forumData.setInfo(jsonData.getString("info"));
                            forumData.setDengji(jsonData.getString("dengji"));
                            forumData.setShijian(jsonData.getString("shijian"));
                            forumData.setComment(jsonData.getString("comments"));
                            forumData.setHits(jsonData.getString("hits"));
                            forumData.setCity(jsonData.getString("city"));
                            forumData.setQuan(jsonData.getString("quan"));
                            datalist.add(forumData);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSONException, so the rows added so far, or the just-cleared
                // list, are what the ListView shows.
                mAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) { //获取失败后
                // On failure only the indicator for this request's kind is stopped; datalist is
                // left unchanged and page keeps whatever value it already has.
                if(sent == 1) {
                    myRefreshLayout.setRefreshing(false);
                }else {
                    myRefreshLayout.setLoading(false);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> param = new HashMap<>();
                param.put("type",type);
                param.put("quan_id",quan_id);
                param.put("page",sent+"");
                return param;
            }
        };
        mQueue.add(stringRequest);
    }

    private void initView() {
        datalist = new ArrayList<>();
        // Rows read datalist by position, so every change to datalist has to be followed by
        // notifyDataSetChanged, as the response handler does.
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return datalist.size();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the ListView offers one; every field is rebound
                // below, so no value from an earlier position stays visible.
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    convertView = inflater.inflate(R.layout.item_forum, parent, false);
                }

                ImageView imageView = convertView.findViewById(R.id.avatar);
                // The ImageLoader singleton must be initialised before any row is drawn, or
                // displayImage throws.
                ImageLoader.getInstance().displayImage(datalist.get(position).getAvatar(), imageView);
                TextView txtNickname = convertView.findViewById(R.id.nickname);
                txtNickname.setText(datalist.get(position).getNickname());
                TextView txtTitle = convertView.findViewById(R.id.id_title);
                txtTitle.setText(datalist.get(position).getTitle());
                TextView txtInfo = convertView.findViewById(R.id.id_info);
                txtInfo.setText(datalist.get(position).getInfo());
                TextView txtDengji = convertView.findViewById(R.id.id_dengji);
                // Level, comment count and hit count get fixed text added around them; for
                // example, dengji "3" shows as "LV3" and comments "5" as "5人评论".
                txtDengji.setText("LV"+datalist.get(position).getDengji());
                TextView txtComment = convertView.findViewById(R.id.id_comments);
                txtComment.setText(datalist.get(position).getComment()+"人评论");
                TextView txtHits = convertView.findViewById(R.id.id_hits);
                txtHits.setText(datalist.get(position).getHits()+"人浏览");
                TextView txtCity = convertView.findViewById(R.id.juli);
                txtCity.setText(datalist.get(position).getCity());
                //显示所属圈子
                TextView txtQuan = convertView.findViewById(R.id.id_quan);
                txtQuan.setText(datalist.get(position).getQuan());
                return convertView;
            }
        };

        myRefreshLayout = rootView.findViewById(R.id.refresh);
        myRefreshLayout.setOnLoadListener(new MyRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Next page is requested after a 1500 ms delay; page is bumped inside the runnable,
                // and each request keeps the page it asked for.
                myRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //下一页
                        page += 1;
                        loadData();
                    }
                },1500);
            }
        });

        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from the first page, and the page-1 response then clears
                // datalist before adding rows.
                page = 1;
                loadData();
            }
        });
        listView = rootView.findViewById(R.id.forumlist);
        listView.setAdapter(mAdapter);
        //点击条目查看圈子详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ViewForumActivity.class);
                // position indexes datalist directly; this holds because no header views are added
                // to this ListView.
                intent.putExtra("id",datalist.get(position).getId());
                startActivity(intent);
            }
        });
    }

}
