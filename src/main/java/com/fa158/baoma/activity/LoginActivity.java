/*
 * Login screen. It posts the username and an MD5 hash of the password to the server with Volley.
 * On success it stores uid, auth and token as AppTools shared values and closes after a
 * confirmation dialog. It also links to password recovery and registration. A successful
 * registration returns RESULT_OK, which this screen hands on to its own caller before closing. The
 * request queue is created in onCreate and stopped in onDestroy.
 */
package com.fa158.baoma.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fa158.baoma.App;
import com.fa158.baoma.R;
import com.fa158.baoma.activity.user.FindPassActivity;
import com.fa158.baoma.common.AppTools;
import com.fa158.baoma.common.MD5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private Button loginBtn;
    private EditText usernameText,passwordText;
    private TextView regGo,findPass;
    private RequestQueue mQueue;
    private AppTools mTools;
    /**
     * Request code for registration, matched in onActivityResult.
     */
    private static final int REQUEST_REG = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_login);
        loginBtn = (Button)findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(this);
        usernameText = (EditText)findViewById(R.id.username);
        passwordText = (EditText)findViewById(R.id.password);
        regGo = (TextView)findViewById(R.id.regGo);
        regGo.setOnClickListener(this);
        findPass = (TextView)findViewById(R.id.findPass);
        findPass.setOnClickListener(this);
        mQueue = Volley.newRequestQueue(this);
        mTools = new AppTools(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers when the screen goes away.
        mQueue.stop();
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.findPass) {
            startActivity(new Intent(this, FindPassActivity.class));
            // The login screen closes once recovery opens, so going back from recovery does not
            // return here.
            finish();
        } else if (vid == R.id.loginBtn) {
            checkLogin();
        } else if (vid == R.id.regGo) {
            reg();
        }
    }
    /**
     * 注册
     */
    private void reg(){
        Intent intent = new Intent(getBaseContext(), RegActivity.class);
        // Started for a result so that registration's outcome comes back through onActivityResult.
        startActivityForResult(intent, REQUEST_REG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from registration acts here. A cancelled registration leaves the login
        // screen open.
        if (requestCode == REQUEST_REG && resultCode == RESULT_OK) {
            //是注册的请求 并且 登录界面返回
            Log.i("TAG","关闭登录界面");
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 检测登录
     */
    private void checkLogin(){
        // The progress dialog opens before validation and is hidden on each outcome: a server
        // response, a network error, or empty fields.
        mTools.showProgress("提示","登录中");
        final String username = usernameText.getText().toString();
        final String password = passwordText.getText().toString();
        // Both fields must be non-empty. A field holding only spaces counts as filled.
        if (!username.isEmpty()&&!password.isEmpty()) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, App.HOST + "/v1//user/login",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The dialog is hidden before parsing, so a malformed response still
                            // dismisses it.
                            mTools.hideProgress();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // On status 1, uid, auth and token are all read before anything is
                                // stored. If any of them is missing, the JSONException skips every
                                // setSharedVal, and the error is only logged.
                                if (jsonObject.getInt("status")==1){
                                    String uid = jsonObject.getString("uid");
                                    String auth = jsonObject.getString("auth");
                                    String token = jsonObject.getString("token");
                                    //设置sharePref 缓存
                                    mTools.setSharedVal("uid",uid);
                                    mTools.setSharedVal("auth",auth);
                                    mTools.setSharedVal("token",token);
                                    //登录
                                    AlertDialog.Builder ab = new AlertDialog.Builder(LoginActivity.this);
                                    ab.setMessage("登录成功");
                                    ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            finish();
                                        }
                                    });
                                    ab.show();
                                }else {
                                    // Any status other than 1 shows the server's "msg" as a toast,
                                    // and the screen stays open.
                                    String msg = jsonObject.getString("msg");
                                    Toast.makeText(getBaseContext(),msg ,Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                Log.i("TAG", e.getMessage());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mTools.hideProgress();
                    Toast.makeText(getBaseContext(),"网络请求错误",Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("username", username);
                    map.put("password", MD5Util.MD5(password));
                    map.put("token",mTools.getSharedVal("token"));
                    return map;
                }
            };
            // The request runs asynchronously, and both listeners are called back once it
            // completes.
            mQueue.add(stringRequest);
        }else {
            mTools.hideProgress();
            Toast.makeText(getBaseContext(),"请输入用户名和密码",Toast.LENGTH_SHORT).show();
        }
    }
}
