/*
 * Edits the user's nickname and signature. The nickname is prefilled from the local preferences,
 * while the signature is fetched from user/show with the saved uid sent as userid. Submitting
 * posts both fields with login params through AppTools.submit, which toasts the reply and closes
 * this screen on status 1.
 */
package com.fa158.baoma.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.fa158.baoma.App;
import com.fa158.baoma.R;
import com.fa158.baoma.common.AppTools;
import com.fa158.baoma.imp.IGetUrlData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑资料：昵称和个性签名
 */
public class EditUserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user);
        final AppTools mTools = new AppTools(this);
        mTools.initTitle("编辑资料");
        final EditText nicknameText = (EditText) findViewById(R.id.nickname);
        final EditText remarkText = (EditText) findViewById(R.id.remark);
        // The nickname comes from the local cache, not from the server reply.
        nicknameText.setText(mTools.getSharedVal("nickname"));
        // 个性签名填入现有的，只改昵称时不会清空它
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", mTools.getSharedVal("uid"));
        App.getUrlData(App.HOST + "/v1//user/show", new IGetUrlData() {
            @Override
            public void getData(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The signature field is filled only on status 1; on any other status or a
                    // parse error it stays as the layout left it.
                    if (object.getInt("status") == 1) {
                        remarkText.setText(object.getJSONObject("result").getString("remark"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
        findViewById(R.id.id_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are sent on every submit, exactly as they currently read on screen.
                HashMap<String, String> params = mTools.loginParams();
                params.put("nickname", nicknameText.getText().toString());
                params.put("remark", remarkText.getText().toString());
                mTools.submit(App.HOST + "/v1//user/edit", params);
            }
        });
    }
}
