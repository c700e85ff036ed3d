/*
 * Posts a reply to a comment. The text must be at least 2 characters long. reply sends it with the
 * forum_id extra, the id extra as pid, and the login fields through AppTools.submit.
 */
package com.fa158.baoma.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.fa158.baoma.App;
import com.fa158.baoma.R;
import com.fa158.baoma.common.AppTools;

import java.util.HashMap;

/**
 * 回复一条评论
 */
public class ViewReplyActivity extends AppCompatActivity {
    private AppTools mTools;
    private EditText contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        mTools = new AppTools(this);
        mTools.initTitle("回复");
        contentText = (EditText) findViewById(R.id.id_content);
        findViewById(R.id.id_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length is counted in characters, so one character is rejected and two pass.
                if (contentText.getText().length() < 2) {
                    mTools.showTip("回复内容不少于2个字符");
                } else {
                    reply();
                }
            }
        });
    }

    private void reply() {
        HashMap<String, String> params = mTools.loginParams();
        params.put("content", contentText.getText().toString());
        params.put("forum_id", getIntent().getStringExtra("forum_id"));
        // The id extra is the comment being replied to, and it is sent as the parent id pid.
        params.put("pid", getIntent().getStringExtra("id"));
        // Handling of the response is left to AppTools.submit.
        mTools.submit(App.HOST + "/v1//forum/reply", params);
    }
}
