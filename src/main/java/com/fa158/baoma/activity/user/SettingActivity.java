package com.fa158.baoma.activity.user;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fa158.baoma.R;
import com.fa158.baoma.common.AppTools;

/**
 * 设置：退出登录
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        final AppTools mTools = new AppTools(this);
        mTools.initTitle("设置");
        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTools.setSharedVal("uid", "");
                mTools.setSharedVal("auth", "");
                mTools.setSharedVal("token", "");
                mTools.showTip("已退出登录");
                finish();
            }
        });
    }
}
