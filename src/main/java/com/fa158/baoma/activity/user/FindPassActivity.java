/*
 * Resets a forgotten password. The submit button checks that username, phone and new password are
 * all filled, then sends them to user/findpass through AppTools.submit, which toasts the server's
 * msg and closes the screen on status 1.
 */
package com.fa158.baoma.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.fa158.baoma.App;
import com.fa158.baoma.R;
import com.fa158.baoma.common.AppTools;
import com.fa158.baoma.common.MD5Util;

import java.util.HashMap;

/**
 * 找回密码：用户名和手机号对上后设置新密码
 */
public class FindPassActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pass);
        final AppTools mTools = new AppTools(this);
        mTools.initTitle("找回密码");
        final EditText usernameText = (EditText) findViewById(R.id.username);
        final EditText phoneText = (EditText) findViewById(R.id.phone);
        final EditText passwordText = (EditText) findViewById(R.id.password);
        findViewById(R.id.id_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, so a field of spaces counts as filled.
                if (usernameText.getText().length() == 0 || phoneText.getText().length() == 0
                        || passwordText.getText().length() == 0) {
                    mTools.showTip("请填写用户名、手机号和新密码");
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("username", usernameText.getText().toString());
                params.put("phone", phoneText.getText().toString());
                // Only the 32-character lowercase MD5 hex of the new password goes in the request,
                // never the typed text.
                params.put("password", MD5Util.MD5(passwordText.getText().toString()));
                // No loginParams here; the request carries only username, phone and the hash.
                mTools.submit(App.HOST + "/v1//user/findpass", params);
            }
        });
    }
}
