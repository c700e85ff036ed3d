/*
 * Shows the user's profile summary and a menu of account and information pages. onCreateView
 * inflates the layout, creates an AppTools and a Volley request queue, and wires the views.
 * onResume then, for a logged-in user, posts the stored uid and auth to the user-info endpoint.
 * The reply fills the nickname, level, points, follower and following counts and the avatar. The
 * fragment is itself the click listener for the menu rows, and onClick sends logged-out users to
 * RegActivity for entries that need an account; the queue made per view is stopped in
 * onDestroyView.
 */
package com.fa158.baoma.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import com.fa158.baoma.activity.WebActivity;
import com.fa158.baoma.activity.forum.MyForumActivity;
import com.fa158.baoma.activity.user.EditUserActivity;
import com.fa158.baoma.activity.user.FensiActivity;
import com.fa158.baoma.activity.user.MyAskActivity;
import com.fa158.baoma.activity.user.SettingActivity;
import com.fa158.baoma.common.AppTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so initView can register this object on seven menu rows, told
 * apart by view id in onClick.
 */
public class UserFragment extends Fragment implements View.OnClickListener {
    private LinearLayout myAsk, myForum, editUser, about, yinsi, regLin;
    private View view;
    private AppTools mTools;
    private LinearLayout setting;
    private TextView verText;
    private CircleImageView avatar;
    private TextView nicknameText;
    private TextView jifenText;
    private TextView fensiText;
    private TextView guanzhuText;
    /**
     * Created in onCreateView and stopped in onDestroyView, so each view instance has its own
     * queue.
     */
    private RequestQueue mQueue;
    private LinearLayout lineFensi;
    private TextView dengjiText;

    /**
     * Factory that stores arg in the fragment's arguments bundle under the key "ARGS".
     */
    public static UserFragment newInstance(String arg) {

        Bundle bundle = new Bundle();
        bundle.putString("ARGS", arg);
        UserFragment fragment = new UserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("TAG", "显示中");
        // Only logged-in users trigger a fetch; otherwise the fields keep their layout values or
        // the last values shown.
        if (mTools.checkLogin()) {
            loadDatas();
        }
    }

    private void loadDatas() {
        // Volley POST whose form body comes from getParams below; one of the two listeners runs
        // when the reply or an error arrives.
        StringRequest request = new StringRequest(Request.Method.POST, App.HOST + "/v1//user/view_user_info", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //json解析
                Log.i("TAG", response);
                try {
                    // A body that is not JSON, or a status-1 reply missing any field read below,
                    // throws and is only printed. Fields set before the failing read keep their
                    // new values, and the shared values are not updated.
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        //成功
                        JSONObject result = jsonObject.getJSONObject("result");
                        String nickname= result.getString("nickname");
                        String dengji = result.getString("dengji");
                        String uid = result.getString("uid");
                        // With dengji "3", nickname "abc" and uid "42", the views show "等级：LV3"
                        // and "abc(ID:42)".
                        dengjiText.setText("等级：LV"+dengji);
                        nicknameText.setText(nickname+"(ID:"+uid+")");
                        jifenText.setText(result.getString("jifen"));
                        fensiText.setText(result.getString("fensi"));
                        guanzhuText.setText(result.getString("guanzhu"));
                        ImageLoader.getInstance().displayImage(result.getString("avatar"), avatar);
                        // Saved only after every view above was filled, so the shared nickname and
                        // avatar change only when all fields were read.
                        mTools.setSharedVal("nickname", nickname);
                        mTools.setSharedVal("avatar", result.getString("avatar"));
                    }else {
                        // Any non-1 status shows the server's msg text as a tip.
                        mTools.showTip(jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures show a generic tip and leave the views unchanged.
                mTools.showTip("网络请求错误");
            }

        }
        ){
            // Volley calls this while building the POST body, so uid and auth are read from shared
            // values at send time, not when the request is created.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //参数
                Map<String, String> m = new HashMap<>();
                m.put("uid", mTools.getSharedVal("uid"));
                m.put("auth", mTools.getSharedVal("auth"));
                return m;
            }
        };
        mQueue.add(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user, container, false);
        mTools = new AppTools(getActivity());
        //请求队列
        mQueue = Volley.newRequestQueue(getActivity());
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue's dispatchers so no further requests from it are sent once the view is
        // gone.
        mQueue.stop();
    }

    private void initView() {
        //初始化
        avatar = view.findViewById(R.id.profile_image);
        nicknameText = view.findViewById(R.id.user_nickname);
        jifenText = view.findViewById(R.id.id_jifen);
        fensiText = view.findViewById(R.id.id_fensi);
        guanzhuText = view.findViewById(R.id.id_guanzhu);
        lineFensi = view.findViewById(R.id.lin_fensi);
        // The follower row opens FensiActivity with the stored uid, without the login check that
        // onClick applies to the other account rows.
        lineFensi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FensiActivity.class);
                intent.putExtra("userid", mTools.getSharedVal("uid"));
                startActivity(intent);
            }
        });
        fensiText = view.findViewById(R.id.id_fensi);
        dengjiText = view.findViewById(R.id.id_dengji);

        myAsk = (LinearLayout)view.findViewById(R.id.my_ask);
        myAsk.setOnClickListener(this);
        myForum = (LinearLayout)view.findViewById(R.id.my_forum);
        myForum.setOnClickListener(this);
        editUser = (LinearLayout)view.findViewById(R.id.edit_user);
        editUser.setOnClickListener(this);
        about = (LinearLayout)view.findViewById(R.id.my_about);
        about.setOnClickListener(this);
        yinsi = (LinearLayout) view.findViewById(R.id.id_yinsi);
        yinsi.setOnClickListener(this);
        regLin = (LinearLayout) view.findViewById(R.id.id_reg);
        regLin.setOnClickListener(this);

        setting = (LinearLayout)view.findViewById(R.id.id_setting);
        setting.setOnClickListener(this);

        // The version name comes from this app's own package info and is shown after "v ". If the
        // lookup fails, the error is printed and the version text keeps its layout value.
        try {
            String ver = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            verText = (TextView)view.findViewById(R.id.ver);
            verText.setText("v "+ver);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The edit_user, my_forum, my_ask and id_setting rows open their screen only when
        // checkLogin passes and otherwise open RegActivity. The about, privacy and reg rows open
        // WebActivity with a page under App.HOST and need no login.
        switch (v.getId()) {
            case R.id.edit_user:
                if (mTools.checkLogin()) {
                    Intent intent = new Intent(getActivity(), EditUserActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), RegActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_forum:
                if (mTools.checkLogin()) {
                    Intent intent = new Intent(getActivity(), MyForumActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), RegActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_ask:
                if (mTools.checkLogin()) {
                    Intent intent = new Intent(getActivity(), MyAskActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), RegActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_about:
                Intent aboutIntent = new Intent(getActivity(), WebActivity.class);
                aboutIntent.putExtra("url",App.HOST + "//about.html");
                startActivity(aboutIntent);
                break;
            case R.id.id_yinsi:
                Intent privacyIntent = new Intent(getActivity(), WebActivity.class);
                privacyIntent.putExtra("url",App.HOST + "//privacy.html");
                startActivity(privacyIntent);
                break;
            case R.id.id_reg:
                Intent regIntent = new Intent(getActivity(), WebActivity.class);
                // Unlike the login fallback above, which opens RegActivity, this row shows the reg
                // page in WebActivity.
                regIntent.putExtra("url",App.HOST + "//reg.html");
                startActivity(regIntent);
                break;
            case R.id.id_setting:
                if (mTools.checkLogin()) {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), RegActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
}
