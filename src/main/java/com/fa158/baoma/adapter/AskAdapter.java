/*
 * Feeds entries to a list view, filling each row with a nickname, info text, an avatar loaded
 * through ImageLoader and, when present, a reply line. Reused rows keep their old contents, so
 * getView sets every field again on each call.
 */
package com.fa158.baoma.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fa158.baoma.R;
import com.fa158.baoma.model.AskModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AskAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AskModel> list;

    public AskAdapter(Context context, ArrayList<AskModel> list) {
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no row is offered for reuse; passing false leaves attaching to the
        // list, which adds the returned row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ask, parent, false);
        }
        ImageView avatar = (ImageView) convertView.findViewById(R.id.id_avatar);
        TextView nickname = (TextView) convertView.findViewById(R.id.id_nickname);
        TextView infoText = (TextView) convertView.findViewById(R.id.id_info);
        nickname.setText(list.get(position).getNickname());
        infoText.setText(list.get(position).getInfo());
        ImageLoader.getInstance().displayImage(list.get(position).getAvatar(), avatar);
        TextView remark = (TextView) convertView.findViewById(R.id.id_remark);
        // A non-empty reply shows the remark line with a fixed label in front and a fixed
        // background color. An empty one hides and clears it, so a reused row drops an earlier
        // entry's reply. getReply must not return null, since isEmpty is called on it.
        if (!list.get(position).getReply().isEmpty()) {
            remark.setVisibility(View.VISIBLE);
            remark.setText("答复：" + list.get(position).getReply());
            remark.setBackgroundColor(Color.parseColor("#efefef"));
        } else {
            remark.setVisibility(View.GONE);
            remark.setText("");
        }
        return convertView;
    }

}
