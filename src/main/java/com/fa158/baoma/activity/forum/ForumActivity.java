/*
 * Shows posts from every circle by placing a ForumListFragment in fragment_box. ViewQuanActivity
 * also calls showForumList, passing type quan and a circle id.
 */
package com.fa158.baoma.activity.forum;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fa158.baoma.R;
import com.fa158.baoma.common.AppTools;
import com.fa158.baoma.fragment.ForumListFragment;

/**
 * 论坛：所有圈子的帖子
 */
public class ForumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum);
        new AppTools(this).initTitle("论坛");
        // Type all with an empty circle id selects the unfiltered list.
        showForumList(this, "论坛", "all", "");
    }

    /**
     * 在 fragment_box 中显示帖子列表，quan_id 为空时显示所有圈子的帖子
     */
    public static void showForumList(AppCompatActivity activity, String name, String type, String quanId) {
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("type", type);
        args.putString("quan_id", quanId);
        ForumListFragment fragment = new ForumListFragment();
        fragment.setArguments(args);
        // This uses add, not replace, so calling it twice on one activity puts two lists in
        // fragment_box.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_box, fragment).commit();
    }
}
