/*
 * Lists the circles the signed-in user follows. onCreateView inflates the layout once, then
 * initView builds datalist, an inline BaseAdapter over it and an empty-state view. loadData then
 * posts uid and auth to the quan/my endpoint. The callback turns each result entry into a
 * HomeData, appends it to datalist and notifies the adapter, so row drawing, parsing and clicks
 * all share datalist. initView runs first because the callback writes to the datalist and
 * baseAdapter it creates. Tapping a row opens ViewQuanActivity with that circle's id.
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

import com.fa158.baoma.App;
import com.fa158.baoma.R;
import com.fa158.baoma.activity.ViewQuanActivity;
import com.fa158.baoma.common.AppTools;
import com.fa158.baoma.imp.IGetUrlData;
import com.fa158.baoma.model.HomeData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FollowQuanFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FollowQuanFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Copied from the arguments in onCreate; they stay null when the fragment has no arguments.
     */
    private String mParam1;
    private String mParam2;

    private View rootView;

    private AppTools mTools;

    private BaseAdapter baseAdapter;

    private ListView listView;

    private ArrayList<HomeData> datalist;


    /**
     * The strings go into an arguments Bundle rather than fields, so they survive the framework
     * recreating the fragment through the empty constructor.
     */
    public static FollowQuanFragment newInstance(String param1, String param2) {
        FollowQuanFragment fragment = new FollowQuanFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FollowQuanFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Built here rather than at field init, because getActivity only returns the host once the
        // fragment is attached.
        mTools = new AppTools(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_follow_quan, container, false);
            initView();
            loadData();
        }
        return rootView;
    }

    private void loadData() {
        HashMap<String,String > map = new HashMap<>();
        // Both values come from AppTools shared storage; the map travels as the last argument of
        // App.getUrlData.
        map.put("uid",mTools.getSharedVal("uid"));
        map.put("auth",mTools.getSharedVal("auth"));
        App.getUrlData(App.HOST + "/v1//quan/my", new IGetUrlData() {
            @Override
            public void getData(String response) {
                Log.i("关注圈子",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A status of 1 carries a result array; any other status only shows a tip and
                    // leaves datalist unchanged.
                    if (jsonObject.getInt("status") == 1){
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        for (int i = 0 ;i < jsonArray.length();i++){
                            JSONObject js = jsonArray.getJSONObject(i);
                            HomeData homeData = new HomeData();
                            // Every key is read with getString, so one missing field throws and
                            // the rest of the array is skipped, leaving earlier items added and shown.
                            homeData.setInfo(js.getString("info"));
                            homeData.setId(js.getString("quan_id"));
                            homeData.setTitle(js.getString("name"));
                            homeData.setCover(js.getString("cover"));
                            // Entries are only appended; since loadData runs once per cached view,
                            // the list holds a single response.
                            datalist.add(homeData);
                        }
                    }else {
                        mTools.showTip("您还没有关注过圈子");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both branches and after a parse failure, so the list or its empty
                // view redraws whatever the response was.
                baseAdapter.notifyDataSetChanged();
            }
        },map);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("TAG","显示中");
    }

    private void initView() {
        datalist = new ArrayList<>();
        listView = (ListView) rootView.findViewById(R.id.user_list);
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return datalist.size();
            }

            @Override
            public Object getItem(int i) {
                // Returns the position rather than the HomeData, so other code reads
                // datalist.get(i) directly.
                return i;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // Each call inflates a fresh item_qun row and fills name, remark and cover from
                // the entry at position i.
                View holder = LayoutInflater.from(getActivity()).inflate(R.layout.item_qun,viewGroup,false);
                ImageView cover = (ImageView) holder.findViewById(R.id.id_cover);
                TextView name = (TextView) holder.findViewById(R.id.id_name);
                TextView remark = (TextView) holder.findViewById(R.id.id_remark);
                name.setText(datalist.get(i).getTitle());
                remark.setText(datalist.get(i).getInfo());
                ImageLoader.getInstance().displayImage(datalist.get(i).getCover(),cover);
                return holder;
            }
        };
        // Inflated without a parent and then added to the list's parent so it is part of the
        // hierarchy; setEmptyView then shows it whenever getCount is 0.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.empty,null);
        TextView tipInfo = (TextView) view.findViewById(R.id.tip_info);
        // Login state is checked once while the view is built, so logging in later does not change
        // this cached message.
        if (mTools.checkLogin()){
            tipInfo.setText("您还没有关注过圈子");
        }else{
            tipInfo.setText("您还没有登录");
        }

        ((ViewGroup)listView.getParent()).addView(view);
        listView.setEmptyView(view);
        listView.setAdapter(baseAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(),ViewQuanActivity.class);
                // Row positions map one-to-one onto datalist because the list has no header, so i
                // indexes it directly.
                intent.putExtra("id",datalist.get(i).getId());
                startActivity(intent);
            }
        });
    }

}
