/*
 * Takes a report reason and posts it with the login fields to the forum report endpoint through
 * AppTools.submit. The reason text is the only field this screen adds.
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
 * 举报
 */
public class ReportActivity extends AppCompatActivity {
    private AppTools mTools;
    private EditText contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        mTools = new AppTools(this);
        mTools.initTitle("举报");
        contentText = (EditText) findViewById(R.id.id_content);
        // The generic form layout is reused, so the hint is set here.
        contentText.setHint("请输入举报原因");
        findViewById(R.id.id_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is refused with the same wording as the hint.
                if (contentText.getText().toString().isEmpty()) {
                    mTools.showTip("请输入举报原因");
                    return;
                }
                HashMap<String, String> params = mTools.loginParams();
                params.put("content", contentText.getText().toString());
                mTools.submit(App.HOST + "/v1//forum/report", params);
            }
        });
    }
}
