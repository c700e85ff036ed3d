/*
 * Registers a new account from a username and password form. reg checks both fields, then sends
 * the username, an MD5 of the password and the stored token. On status 1 it saves uid, auth and
 * token to shared storage and finishes with RESULT_OK. The right-hand title text leads to the
 * login screen.
 */
package com.fa158.baoma.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fa158.baoma.App;
import com.fa158.baoma.R;
import com.fa158.baoma.common.AppTools;
import com.fa158.baoma.common.MD5Util;
import com.fa158.baoma.imp.IGetUrlData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册，成功后保存登录信息并返回
 */
public class RegActivity extends AppCompatActivity {
    private AppTools mTools;
    private EditText usernameText, passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        mTools = new AppTools(this);
        // The TextView returned by initTitle is relabelled and used as the login link.
        TextView loginText = mTools.initTitle("注册");
        loginText.setText("登录");
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 由登录页打开时直接回到登录页
                if (getCallingActivity() == null) {
                    // With no calling activity there is no login screen underneath to return to,
                    // so one is started before finishing.
                    startActivity(new Intent(RegActivity.this, LoginActivity.class));
                }
                finish();
            }
        });
        usernameText = (EditText) findViewById(R.id.username);
        passwordText = (EditText) findViewById(R.id.password);
        findViewById(R.id.id_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reg();
            }
        });
    }

    private void reg() {
        String username = usernameText.getText().toString();
        String password = passwordText.getText().toString();
        // Both fields are required. Text made only of spaces still passes this check.
        if (username.isEmpty() || password.isEmpty()) {
            mTools.showTip("请输入用户名和密码");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        // Only the MD5 hash of the password is sent, produced by MD5Util.
        params.put("password", MD5Util.MD5(password));
        // Sends whatever token is currently stored.
        params.put("token", mTools.getSharedVal("token"));
        App.getUrlData(App.HOST + "/v1//user/reg", new IGetUrlData() {
            @Override
            public void getData(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The server message is shown whether or not registration succeeded.
                    mTools.showTip(object.getString("msg"));
                    // Only status 1 counts as success. Any other value leaves the form open for
                    // another try.
                    if (object.getInt("status") == 1) {
                        mTools.setSharedVal("uid", object.getString("uid"));
                        mTools.setSharedVal("auth", object.getString("auth"));
                        mTools.setSharedVal("token", object.getString("token"));
                        // A caller that started this screen for a result receives RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }
}
