/*
 * A form for publishing a post. Title and content are both required; they are then sent with the
 * login fields to the forum add endpoint through AppTools.submit, which handles the response.
 */
package com.fa158.baoma.activity.forum;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.fa158.baoma.App;
import com.fa158.baoma.R;
import com.fa158.baoma.common.AppTools;

import java.util.HashMap;

/**
 * 发布帖子
 */
public class AddForumActivity extends AppCompatActivity {
    private AppTools mTools;
    private EditText titleText, contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_forum);
        mTools = new AppTools(this);
        mTools.initTitle("发布帖子");
        titleText = (EditText) findViewById(R.id.id_title);
        contentText = (EditText) findViewById(R.id.id_content);
        findViewById(R.id.id_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = titleText.getText().toString();
                String content = contentText.getText().toString();
                // If either field is empty, no request is made and a tip is shown. Text made only
                // of spaces still passes.
                if (title.isEmpty() || content.isEmpty()) {
                    mTools.showTip("请输入标题和内容");
                    return;
                }
                // The login fields come from loginParams. This form sends no circle id.
                HashMap<String, String> params = mTools.loginParams();
                params.put("title", title);
                params.put("content", content);
                mTools.submit(App.HOST + "/v1//forum/add", params);
            }
        });
    }
}
