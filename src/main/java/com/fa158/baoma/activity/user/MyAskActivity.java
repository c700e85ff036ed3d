/*
 * Lists the questions the current user has asked. It builds its own list and AskAdapter and hands
 * both to ExpertActivity.loadAsks with the ask/my URL, so the loading code is shared with
 * ExpertActivity.
 */
package com.fa158.baoma.activity.user;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.fa158.baoma.App;
import com.fa158.baoma.R;
import com.fa158.baoma.activity.expert.ExpertActivity;
import com.fa158.baoma.adapter.AskAdapter;
import com.fa158.baoma.common.AppTools;
import com.fa158.baoma.model.AskModel;

import java.util.ArrayList;

/**
 * 我的提问
 */
public class MyAskActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        AppTools mTools = new AppTools(this);
        mTools.initTitle("我的提问");
        ArrayList<AskModel> datalist = new ArrayList<>();
        AskAdapter askAdapter = new AskAdapter(this, datalist);
        ((ListView) findViewById(R.id.list_view)).setAdapter(askAdapter);
        // The adapter is set on the ListView before the load starts, and the same list object the
        // adapter was built on is passed to loadAsks.
        ExpertActivity.loadAsks(mTools, App.HOST + "/v1//ask/my", datalist, askAdapter);
    }
}
