/*
 * Builds the home screen as one mixed RecyclerView list. A single POST to the index endpoint
 * carries the stored latitude and longitude and returns sections, which are flattened into
 * HomeData rows tagged with a type string. loadDatas parses the sections in a fixed order:
 * carousel, announcements, menu entries, a divider, a forum heading with posts, and an article
 * heading with articles. HomeAdapter renders them from the same datalist. A six-column grid gives
 * most rows the full width, and the publish icon and text open the post editor when the user is
 * logged in and registration otherwise.
 */
package com.fa158.baoma.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fa158.baoma.App;
import com.fa158.baoma.R;
import com.fa158.baoma.activity.RegActivity;
import com.fa158.baoma.activity.forum.AddForumActivity;
import com.fa158.baoma.adapter.HomeAdapter;
import com.fa158.baoma.common.AppTools;
import com.fa158.baoma.model.HomeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private View view;
    private TextView qiandao;
    private ImageView publishImg;
    private TextView publishText;
    private RecyclerView mRecyclerView;
    private ArrayList<HomeData> datalist;
    private HomeAdapter homeAdapter;
    private RequestQueue mQueue;
    private AppTools tools;

    /**
     * Arguments set here survive the fragment being recreated by the system, unlike values passed
     * through a constructor.
     */
    public static HomeFragment newInstance(String content) {
        Bundle args = new Bundle();
        args.putString("ARGS", content);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view, tools and queue are created once per instance, so later onCreateView calls
        // return the same view and the home data is fetched only once.
        if(view == null) {
            view = inflater.inflate(R.layout.home_fragment, container, false);
            tools = new AppTools(getActivity());
            mQueue = Volley.newRequestQueue(getActivity());
            initView();
            loadDatas();
        }
        return view;
    }

    private void initView() {
        qiandao = view.findViewById(R.id.qiandao);
        qiandao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows the success toast; no request is sent.
                Toast.makeText(getActivity(),"签到成功",Toast.LENGTH_SHORT).show();
            }
        });

        publishText = view.findViewById(R.id.id_publish);
        publishImg = view.findViewById(R.id.publish);
        publishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both publish controls follow the same rule: checkLogin chooses between the post
                // editor and registration.
                if(tools.checkLogin()){
                    Intent intent = new Intent(getActivity(), AddForumActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), RegActivity.class);
                    startActivity(intent);
                }
            }
        });
        publishImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tools.checkLogin()){
                    Intent intent = new Intent(getActivity(), AddForumActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), RegActivity.class);
                    startActivity(intent);
                }
            }
        });
        mRecyclerView = view.findViewById(R.id.recyclerView);
        // Six columns let a row span either 6, the full width, or 2, a third of it.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 6); //six
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){

            @Override
            public int getSpanSize(int position) {
                // View types 3 and 7 take two of six columns, so three of them sit side by side;
                // any other view type fills the whole line.
                switch (mRecyclerView.getAdapter().getItemViewType(position)) {
                    case 3:
                        return 2;
                    case 7:
                        return 2;
                    default:
                        return 6; //six
                }
            }});
        // This list object is passed to HomeAdapter below and filled in place by the parsers, so
        // it must exist before the adapter is built and must not be reassigned.
        datalist = new ArrayList<>();
        mRecyclerView.setLayoutManager(gridLayoutManager);
        homeAdapter = new HomeAdapter(getActivity(), datalist);
        mRecyclerView.setAdapter(homeAdapter);
    }

    //加载首页数据
    private void loadDatas(){
        //创建一个请求
        StringRequest stringRequest = new StringRequest(Request.Method.POST, App.HOST + "/v1//index/home", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Sections are read in a fixed order that sets the order in which rows appear.
                    // A missing "side", "announcement", "menu", "forum" or "article" key throws
                    // and skips every later section, while rows already added stay.
                    JSONObject jsonObject = new JSONObject(response);
                    //side
                    JSONArray sideArray = jsonObject.getJSONArray("side");
                    ArrayList<HashMap<String, String>> sideMaps = new ArrayList<>();

                    // Each carousel entry becomes a map of photo, goIdUrl and types; a missing key
                    // in any entry throws out to the outer catch and ends parsing of the whole
                    // response.
                    for (int j = 0; j < sideArray.length(); j++) {
                        JSONObject sideObject = sideArray.getJSONObject(j);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("photo", sideObject.getString("photo"));
                        map.put("goIdUrl", sideObject.getString("goIdUrl"));
                        map.put("types", sideObject.getString("types"));
                        sideMaps.add(map);
                    }

                    // All carousel entries go into one row of type 1, so the whole carousel is a
                    // single list item.
                    HomeData sideData = new HomeData();
                    sideData.setType("1");
                    sideData.setSideData(sideMaps);
                    datalist.add(sideData);

                    //公告数据
                    JSONArray announcements = jsonObject.getJSONArray("announcement");
                    //去获取公告里的数据
                    getAnnouncementData(announcements);

                    //Menu 表单数据
                    JSONArray menuData = jsonObject.getJSONArray("menu"); //获取menu的数据
                    getMenuData(menuData);

                    // A type 8 row carries no data and sits between the menu entries and the forum
                    // section.
                    HomeData divideData = new HomeData();
                    divideData.setType("8");
                    datalist.add(divideData);

                    //圈子新帖
                    JSONArray forumData = jsonObject.getJSONArray("forum");
                    getForumData(forumData);

                    //文章数据
                    JSONArray articleData = jsonObject.getJSONArray("article");
                    getArticleData(articleData);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called even after a parse error, so partly built sections are shown.
                homeAdapter.notifyDataSetChanged();

            }
        }, new Response.ErrorListener() {
            // On failure nothing is shown and no retry is made; the list keeps its current rows.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> param = new HashMap<>();
                // Coordinates come from the shared values "lat" and "lng", and the longitude is
                // sent under the field name "log".
                param.put("lat",tools.getSharedVal("lat"));
                param.put("log",tools.getSharedVal("lng"));
                return param;
            }
        };
        mQueue.add(stringRequest);
    }

    //获取公告数据
    private void getAnnouncementData(JSONArray jsonArray){
        ArrayList<String> lists = new ArrayList<>();

        // Each entry has its own try, so an entry without a title is skipped and the rest still
        // load; all titles then go into one type 9 row.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String title = jsonObject.getString("title");
                lists.add(title);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        HomeData homeData = new HomeData();
        homeData.setType("9");
        homeData.setAnnouncements(lists);
        datalist.add(homeData);
    }
    //获取Menu数据
    private void getMenuData(JSONArray menuData){
        // Adds one type 3 row per menu entry and stores its "model" value through setTypes; an
        // entry missing a key is skipped on its own.
        for (int m = 0; m < menuData.length(); m++) {
            try {
                JSONObject menuObject = menuData.getJSONObject(m);
                HomeData homeData = new HomeData();
                homeData.setType("3");
                homeData.setCover(menuObject.getString("cover"));
                homeData.setTitle(menuObject.getString("title"));
                homeData.setTypes(menuObject.getString("model"));
                datalist.add(homeData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //获取圈子帖子数据
    private void getForumData(JSONArray forumData){
        // The type 0 heading row is added before the posts, even when the forum array is empty.
        HomeData homeData = new HomeData();
        homeData.setType("0");
        homeData.setTitle("圈子新帖");
        datalist.add(homeData);
        for (int i = 0; i < forumData.length(); i++) {
            try {
                JSONObject forumObject = forumData.getJSONObject(i);
                HomeData hd = new HomeData();
                hd.setId(forumObject.getString("id"));
                hd.setTop(forumObject.getString("top"));
                hd.setNickname(forumObject.getString("nickname"));
                hd.setAvatar(forumObject.getString("avatar"));
                hd.setInfo(forumObject.getString("info"));
                hd.setTitle(forumObject.getString("title"));
                // The level is stored in the types field with an "LV" prefix; for example, dengji
                // "2" becomes "LV2".
                hd.setTypes("LV"+forumObject.getString("dengji"));
                hd.setShijian(forumObject.getString("shijian"));
                hd.setHits(forumObject.getString("hits"));
                hd.setComment(forumObject.getString("comments"));
                hd.setQuan(forumObject.getString("quan"));
                hd.setCity(forumObject.getString("city"));
                JSONArray photosArray = forumObject.getJSONArray("photo"); //列表类型
                ArrayList<String> strings = new ArrayList<>();
                // Photo count chooses the row type: exactly one photo gives type 41 with that URL
                // as its cover, and zero or two or more give type 4 with a photo list. For
                // example, three photos give type 4 with a three-item list, and none gives type 4
                // with an empty list.
                if(photosArray.length() > 0) {
                    if (photosArray.length() == 1) {
                        hd.setType("41");
                        hd.setCover(photosArray.getString(0));
                    } else {
                        for (int a = 0; a < photosArray.length(); a++) {
                            strings.add(photosArray.getString(a));
                        }
                        hd.setPhoto(strings);
                        hd.setType("4");
                    }
                }else {
                    hd.setPhoto(strings);
                    hd.setType("4");
                }
                datalist.add(hd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //获取文章数据
    private void getArticleData(JSONArray articleData){
        // Follows the same pattern as the forum section: a type 0 heading, then one type 5 row per
        // article, each skipped on its own when a key is missing.
        HomeData homeData = new HomeData();
        homeData.setType("0");
        homeData.setTitle("文章推荐");
        datalist.add(homeData);

        for (int i = 0; i < articleData.length(); i++) {
            try {
                JSONObject articleObject = articleData.getJSONObject(i);
                HomeData hd = new HomeData();
                hd.setType("5");
                hd.setId(articleObject.getString("id"));
                hd.setTitle(articleObject.getString("title"));
                hd.setShijian(articleObject.getString("shijian"));
                hd.setCover(articleObject.getString("cover"));
                datalist.add(hd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
