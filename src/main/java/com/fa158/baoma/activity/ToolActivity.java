/*
 * Opens the server's tools page in WebActivity.
 */
package com.fa158.baoma.activity;

import android.os.Bundle;

import com.fa158.baoma.App;

/**
 * 工具：和网页一样显示工具页
 */
public class ToolActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate, because WebActivity reads the url extra in its own
        // onCreate.
        getIntent().putExtra("url", App.HOST + "/tools.html");
        super.onCreate(savedInstanceState);
    }
}
