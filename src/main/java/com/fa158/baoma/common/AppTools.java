/*
 * Helper bound to one Context that the activities use for login state kept in the baoma
 * SharedPreferences file, toasts, a progress dialog, dialing, the clipboard, the shared title bar
 * and server requests through App.getUrlData. Server replies are read one way throughout: status 1
 * means success, msg is text for the user and result is the payload. resultList applies that rule
 * to list replies, and both loadList and the activities' own loaders go through it. initTitle and
 * submit cast the context to Activity, so those two need an AppTools built with an Activity.
 */
package com.fa158.baoma.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fa158.baoma.App;
import com.fa158.baoma.R;
import com.fa158.baoma.imp.IGetUrlData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用工具：登录状态、本地缓存、提示、进度框、拨号和复制
 */
public class AppTools {
    private Context context;
    /**
     * Every instance opens the same private preferences file, so values written by one screen are
     * read by all others.
     */
    private SharedPreferences sp;
    /**
     * Only the latest dialog is tracked per AppTools instance.
     */
    private ProgressDialog progressDialog;

    public AppTools(Context context) {
        this.context = context;
        this.sp = context.getSharedPreferences("baoma", Context.MODE_PRIVATE);
    }

    /**
     * 已保存 uid 和 auth 即为已登录
     */
    public boolean checkLogin() {
        return !getSharedVal("uid").isEmpty() && !getSharedVal("auth").isEmpty();
    }

    /**
     * A missing key reads as the empty string, never null, so callers can test isEmpty without a
     * null check.
     */
    public String getSharedVal(String key) {
        return sp.getString(key, "");
    }

    public void setSharedVal(String key, String val) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getSharedVal already sees the new value.
        sp.edit().putString(key, val).apply();
    }

    public void showTip(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgress(String title, String msg) {
        // Any dialog already showing is dismissed first, so a second call does not leave the
        // earlier one on screen with no reference to it.
        hideProgress();
        progressDialog = ProgressDialog.show(context, title, msg);
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 打开拨号界面
     */
    public void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets the dial screen start even when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 复制到剪贴板
     */
    public void copyText(String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 标题栏：返回键关闭当前界面，设置标题，返回右侧的按钮
     */
    public TextView initTitle(String title) {
        // The context must be an Activity whose layout holds views back, title and right, or the
        // cast or a findViewById lookup fails.
        final Activity activity = (Activity) context;
        activity.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        ((TextView) activity.findViewById(R.id.title)).setText(title);
        // The right view is returned unlabelled; callers set its text and click listener.
        return (TextView) activity.findViewById(R.id.right);
    }

    /**
     * 列表适配器：keys 对应的值填入 ids 对应的控件，图片控件按地址加载
     */
    public SimpleAdapter listAdapter(ArrayList<HashMap<String, String>> data, int layout, String[] keys, int[] ids) {
        SimpleAdapter adapter = new SimpleAdapter(context, data, layout, keys, ids);
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String text) {
                // Any ImageView gets the bound text loaded as an image URL; returning false leaves
                // other views to SimpleAdapter's default binding.
                if (view instanceof ImageView) {
                    ImageLoader.getInstance().displayImage(text, (ImageView) view);
                    return true;
                }
                return false;
            }
        });
        return adapter;
    }

    /**
     * 带上登录信息 uid 和 auth 的请求参数
     */
    public HashMap<String, String> loginParams() {
        // A new map on each call, so callers can add their own keys without touching another
        // request's parameters.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", getSharedVal("uid"));
        params.put("auth", getSharedVal("auth"));
        return params;
    }

    /**
     * 提交表单：提示服务器返回的消息，成功后关闭当前界面
     */
    public void submit(String url, HashMap<String, String> params) {
        App.getUrlData(url, new IGetUrlData() {
            @Override
            public void getData(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    showTip(object.getString("msg"));
                    // The message is shown either way, but the screen closes only on status 1.
                    if (object.getInt("status") == 1) {
                        ((Activity) context).finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * 加载列表：结果中每一项按 keys 取值加入 datalist，失败时提示服务器返回的消息
     */
    public void loadList(String url, HashMap<String, String> params, final ArrayList<HashMap<String, String>> datalist,
                         final String[] keys, final BaseAdapter adapter) {
        App.getUrlData(url, new IGetUrlData() {
            @Override
            public void getData(String response) {
                try {
                    JSONArray result = resultList(response);
                    // The null check in the loop condition skips the loop when resultList failed,
                    // yet the adapter is still notified; rows are appended, never replacing
                    // earlier ones.
                    for (int i = 0; result != null && i < result.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        for (String key : keys) {
                            // A missing key throws and stops at that item, keeping items added
                            // before it.
                            map.put(key, result.getJSONObject(i).getString(key));
                        }
                        datalist.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
        }, params);
    }

    /**
     * 返回内容中的 result 列表；失败时提示服务器返回的消息，返回 null
     */
    public JSONArray resultList(String response) throws JSONException {
        // Throws JSONException when the reply is not JSON or lacks status, or lacks msg on
        // failure; callers catch it.
        JSONObject object = new JSONObject(response);
        if (object.getInt("status") != 1) {
            showTip(object.getString("msg"));
            return null;
        }
        return object.getJSONArray("result");
    }
}
