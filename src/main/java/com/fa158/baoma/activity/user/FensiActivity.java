/*
 * Lists the fans of the user whose id arrives in the userid intent extra, and opens HomeActivity
 * for a fan when their row is tapped. AppTools builds the SimpleAdapter over a list of string maps
 * and loadList fills that list from follow/fans, so the list field is the data both the adapter
 * and the click handler read.
 */
package com.fa158.baoma.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fa158.baoma.App;
import com.fa158.baoma.R;
import com.fa158.baoma.activity.HomeActivity;
import com.fa158.baoma.common.AppTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 粉丝列表
 */
public class FensiActivity extends AppCompatActivity {
    /**
     * Each row map holds uid, avatar, nickname and remark; uid is never displayed but is read when
     * a row is tapped.
     */
    private ArrayList<HashMap<String, String>> datalist;
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        AppTools mTools = new AppTools(this);
        mTools.initTitle("粉丝");
        datalist = new ArrayList<>();
        adapter = mTools.listAdapter(datalist, R.layout.item_qun, new String[]{"avatar", "nickname", "remark"},
                new int[]{R.id.id_cover, R.id.id_name, R.id.id_remark});
        ListView listView = (ListView) findViewById(R.id.list_view);
        // The empty view is inflated with no parent and then added to the list's parent so it can
        // actually be drawn; setEmptyView then shows it instead of the list while the adapter has
        // no rows.
        TextView empty = (TextView) LayoutInflater.from(this).inflate(R.layout.empty, null);
        empty.setText("还没有粉丝");
        ((ViewGroup) listView.getParent()).addView(empty);
        listView.setEmptyView(empty);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FensiActivity.this, HomeActivity.class);
                // The tapped fan's id goes to HomeActivity under the uid extra.
                intent.putExtra("uid", datalist.get(position).get("uid"));
                startActivity(intent);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", getIntent().getStringExtra("userid"));
        // uid is in the load keys though not in the adapter keys, so it is kept in each map for
        // the click handler; if the userid extra is missing, null is sent as the parameter.
        mTools.loadList(App.HOST + "/v1//follow/fans", params, datalist, new String[]{"uid", "avatar", "nickname", "remark"}, adapter);
    }
}
