/*
 * Sets up process-wide services when the application starts: the image loader, and one Volley
 * request queue that getUrlData uses for every form POST. onCreate must run before any getUrlData
 * call, because the queue is only assigned there. Callers pass a parameter map and get the raw
 * response string back through IGetUrlData.
 */
package com.fa158.baoma;

import android.app.Application;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fa158.baoma.imp.IGetUrlData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用入口：初始化图片加载，并持有全局的网络请求队列。
 */
public class App extends Application {
    /** 接口地址，可用系统属性 baoma.host 指向其他服务器 */
    public static final String HOST = System.getProperty("baoma.host", "https://api.app.example");
    /** 消息推送的 websocket 地址，系统属性 baoma.ws */
    public static final String WS = System.getProperty("baoma.ws", "wss://api.app.example/ws");

    /**
     * Shared by every getUrlData call. It is null until onCreate has run.
     */
    private static RequestQueue mQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        mQueue = Volley.newRequestQueue(this);
    }

    /**
     * 以 POST 提交参数，把返回内容交给 getData
     */
    public static void getUrlData(String url, final IGetUrlData iGetUrlData, final HashMap<String, String> params) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only successful responses reach getData. The error listener below is empty, so a
                // failed request gives the caller no callback at all.
                iGetUrlData.getData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends this map, form-encoded, as the POST body. The map is returned
                // exactly as the caller passed it.
                return params;
            }
        };
        mQueue.add(stringRequest);
    }
}
