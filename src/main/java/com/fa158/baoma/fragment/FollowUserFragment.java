/*
 * Shows posts from users the signed-in user follows, with pull-to-refresh. initView sets up
 * datalist, the MyRefreshLayout listener and a BaseAdapter whose rows pick one of two layouts by
 * post type. loadData posts uid and auth to follow/my, and its callback fills datalist from the
 * result array. The page field selects the callback's mode: 1 clears datalist and stops the
 * refresh spinner, while any other value keeps the items and ends a loading state. onCreateView
 * inflates and loads only once, then returns the cached rootView on later calls.
 */
package com.fa158.baoma.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fa158.baoma.App;
import com.fa158.baoma.R;
import com.fa158.baoma.activity.BrowsPhotoActivity;
import com.fa158.baoma.activity.ViewForumActivity;
import com.fa158.baoma.adapter.PhotoListAdapter;
import com.fa158.baoma.common.AppTools;
import com.fa158.baoma.imp.IGetUrlData;
import com.fa158.baoma.model.HomeData;
import com.fa158.baoma.view.MyRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FollowUserFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FollowUserFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "tag1";
    private static final String ARG_PARAM2 = "tag2";

    private View rootView;

    private BaseAdapter baseAdapter;

    private ListView listView;

    private AppTools mTools;

    private ArrayList<HomeData>datalist;

    /**
     * 1 marks a fresh load; the refresh listener sets it back to 1 before each reload.
     */
    private int page = 1;

    private MyRefreshLayout refresh;

    private TextView emptyInfo;


    public static FollowUserFragment newInstance(String param1, String param2) {
        FollowUserFragment fragment = new FollowUserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FollowUserFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTools = new AppTools(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_follow_user, container, false);
            initView();
            loadData();
        }

        return rootView;
    }

    private void loadData() {

        HashMap<String ,String> map = new HashMap<>();
        map.put("uid",mTools.getSharedVal("uid"));
        map.put("auth",mTools.getSharedVal("auth"));
        // The same uid and auth pair from shared storage authenticates the request.
        App.getUrlData(App.HOST + "/v1//follow/my", new IGetUrlData() {
            @Override
            public void getData(String response) {
                // Spinner state is reset before parsing, so it stops even when the response fails
                // to parse. Clearing here rather than in onRefresh keeps the old rows visible
                // until new data arrives.
                if (page == 1) {
                    datalist.clear();
                    refresh.setRefreshing(false);
                }else{
                    refresh.setLoading(false);
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1){
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        for (int i = 0;i < jsonArray.length();i++){
                            HomeData homeData = new HomeData();
                            JSONObject js = jsonArray.getJSONObject(i);
                            homeData.setId(js.getString("id"));
                            homeData.setNickname(js.getString("nickname"));
                            homeData.setAvatar(js.getString("avatar"));
                            homeData.setInfo(js.getString("info"));
                            homeData.setQuan(js.getString("quan"));
                            homeData.setCity(js.getString("city"));
                            homeData.setType(js.getString("type"));
                            homeData.setHits(js.getString("hits"));
                            homeData.setComment(js.getString("comments"));
                            // The level gets an "LV" prefix, so a dengji of "3" is shown as "LV3".
                            homeData.setDengji("LV"+js.getString("dengji"));
                            // The unbraced if guards only the cover line; type "1" rows show that
                            // cover, and other types leave it unset and use the photo grid.
                            if (js.getString("type").equals("1"))
                            homeData.setCover(js.getString("cover"));
                            // photo is read for every type, so a post without that array throws
                            // and stops parsing the remaining items; those parsed are still shown.
                            JSONArray array = js.getJSONArray("photo");
                            ArrayList<String > photos = new ArrayList<>();
                            for (int j = 0;j < array.length();j++){
                                photos.add(array.getString(j));
                            }
                            homeData.setPhoto(photos);
                            datalist.add(homeData);
                        }
                    }else{
                        // A non-1 status shows the tip only for the first page; for later pages
                        // the list stays as it is.
                        if (page == 1) {
                            mTools.showTip("没有数据");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both branches and after a parse failure, so the list always redraws
                // with the current datalist.
                baseAdapter.notifyDataSetChanged();
            }
        },map);
    }

    private void initView() {
        datalist = new ArrayList<>();
        listView = (ListView) rootView.findViewById(R.id.user_list);
        refresh = (MyRefreshLayout) rootView.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to the first page, so the callback clears datalist instead of appending
                // to it.
                page = 1;
                loadData();
            }
        });
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return datalist.size();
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
            public View getView(final int i, View view, ViewGroup viewGroup) {
                View holder;
                // Type "1" gets the single-cover layout; every other type value gets holder_forum
                // with a GridView over that post's photos.
                if (datalist.get(i).getType().equals("1")){
                    holder = LayoutInflater.from(getActivity()).inflate(R.layout.item_forum_onepic,viewGroup,false);
                    ImageView cover = (ImageView) holder.findViewById(R.id.id_cover);
                    ImageLoader.getInstance().displayImage(datalist.get(i).getCover(),cover);
                }else{
                    holder= LayoutInflater.from(getActivity()).inflate(R.layout.holder_forum,viewGroup,false);
                    // A new PhotoListAdapter is made per row, over that item's own photo list.
                    PhotoListAdapter photoListAdapter = new PhotoListAdapter(getActivity(),datalist.get(i).getPhoto());
                    GridView photolist = (GridView) holder.findViewById(R.id.photolist);
                    photolist.setAdapter(photoListAdapter);
                    photolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            Intent intent = new Intent(getActivity(),BrowsPhotoActivity.class);
                            // The index is sent as a string, so tapping the third photo sends "2".
                            // The full list is sent with it so the viewer can page through every
                            // photo.
                            intent.putExtra("index",""+position);
                            intent.putStringArrayListExtra("photos", datalist.get(i).getPhoto());
                            getActivity().startActivity(intent);
                        }
                    });
                }
                // The fields shared by both post types are filled after the branch, for whichever
                // layout was inflated.
                ImageView avatar = (ImageView) holder.findViewById(R.id.id_avatar);
                ImageLoader.getInstance().displayImage(datalist.get(i).getAvatar(),avatar);
                TextView nickname = (TextView) holder.findViewById(R.id.id_nickname);
                nickname.setText(datalist.get(i).getNickname());
                TextView dengji = (TextView) holder.findViewById(R.id.id_dengji);
                dengji.setText(datalist.get(i).getDengji());
                TextView info = (TextView) holder.findViewById(R.id.id_info);
                info.setText(datalist.get(i).getInfo());
                TextView city = (TextView) holder.findViewById(R.id.id_city);
                city.setText(datalist.get(i).getCity());
                TextView quan = (TextView) holder.findViewById(R.id.id_quan);
                quan.setText(datalist.get(i).getQuan());
                TextView hits = (TextView) holder.findViewById(R.id.id_hits);
                // Counts are shown as text with a suffix appended to the raw value from the
                // response.
                hits.setText(datalist.get(i).getHits()+"人阅读");
                TextView comments = (TextView) holder.findViewById(R.id.id_comments);
                comments.setText(datalist.get(i).getComment()+"人评论");

                // Clicks on this area open ViewForumActivity with the post id, while taps on a
                // grid photo open BrowsPhotoActivity instead.
                LinearLayout viewForum = (LinearLayout) holder.findViewById(R.id.viewforum);
                viewForum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent forum = new Intent(getActivity(), ViewForumActivity.class);
                        forum.putExtra("id",datalist.get(i).getId());
                        startActivity(forum);
                    }
                });
                return holder;
            }
        };

        // The adapter starts over an empty datalist; rows appear once the loadData callback
        // notifies it.
        listView.setAdapter(baseAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
