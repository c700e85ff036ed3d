/*
 * Hosts four tab fragments under one bottom bar and shows one at a time in main_content. tabs and
 * fragments are parallel arrays with the same index, and current records the visible index so
 * showTab can hide it. Each fragment is added the first time its tab is chosen; after that it is
 * only hidden or shown, so it keeps its state. On every resume, a logged-in user gets the
 * websocket connected.
 */
package com.fa158.baoma;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fa158.baoma.common.AppTools;
import com.fa158.baoma.fragment.FollowFragment;
import com.fa158.baoma.fragment.HomeFragment;
import com.fa158.baoma.fragment.MessageFragment;
import com.fa158.baoma.fragment.UserFragment;
import com.fa158.baoma.utils.WebSocketUtils;

/**
 * 主界面：底部四个标签，首页、关注、消息、我的
 */
public class MainActivity extends AppCompatActivity {
    private TextView[] tabs;
    private Fragment[] fragments;
    /**
     * -1 means no tab has been shown yet, so the first showTab(0) has nothing to hide.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragments = new Fragment[]{HomeFragment.newInstance("首页"), FollowFragment.newInstance(),
                new MessageFragment(), UserFragment.newInstance("我的")};
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_home), (TextView) findViewById(R.id.tab_follow),
                (TextView) findViewById(R.id.tab_message), (TextView) findViewById(R.id.tab_user)};
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so that each listener keeps its own tab index.
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        showTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume, so a login made in another screen takes effect when the user
        // comes back here.
        if (new AppTools(this).checkLogin()) {
            WebSocketUtils.getInstance().connect(this);
        }
    }

    private void showTab(int index) {
        // Tapping the tab that is already visible does nothing and opens no transaction.
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            ft.hide(fragments[current]);
            tabs[current].setSelected(false);
        }
        // A fragment is added on first selection and shown after that. For example, 0→2→0 adds
        // Home, adds Message, then shows Home again.
        if (fragments[index].isAdded()) {
            ft.show(fragments[index]);
        } else {
            ft.add(R.id.main_content, fragments[index]);
        }
        ft.commit();
        tabs[index].setSelected(true);
        current = index;
    }
}
