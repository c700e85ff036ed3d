/*
 * Settings screen whose one action is logout: it blanks the saved uid, auth and token, then
 * restarts MainActivity in a fresh task.
 */
package com.fa158.baoma.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fa158.baoma.MainActivity;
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
                // Empty values make checkLogin return false, since it needs both uid and auth to
                // be non-empty.
                mTools.setSharedVal("uid", "");
                mTools.setSharedVal("auth", "");
                mTools.setSharedVal("token", "");
                mTools.showTip("已退出登录");
                // 重新打开主界面，各页按未登录显示
                Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task before MainActivity
                // starts, so back cannot return to a screen built while logged in.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
