/*
 * Lists points records. Each row shows a time, an info text and a label that says whether points
 * were gained or spent, and reused rows are taken where the list offers them.
 */
package com.fa158.baoma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fa158.baoma.R;
import com.fa158.baoma.model.JifenData;

import java.util.ArrayList;

public class JifenAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<JifenData> list;
    public JifenAdapter(Context context, ArrayList<JifenData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jifen, parent, false);
        }
        // The lookups run on every call because no holder is cached, and all three fields are
        // rewritten, so a reused row carries nothing over.
        TextView shijian = (TextView) convertView.findViewById(R.id.shijian);
        TextView info = (TextView) convertView.findViewById(R.id.info);
        TextView typeText = (TextView) convertView.findViewById(R.id.type);
        shijian.setText(list.get(position).getShijian());
        info.setText(list.get(position).getInfo());
        // Only a type of exactly "1" gets the gained label; every other value is shown as spent.
        // getType must not be null.
        if(list.get(position).getType().equals("1")){
            typeText.setText("获得积分");
        }else{
            typeText.setText("消费积分");
        }

        return convertView;
    }
}
