/*
 * RecyclerView holder for a forum post row that caches eleven views of the row layout: two images,
 * seven text views, a grid and the outer layout. Each is found once in the constructor, so binding
 * code sets fields on them directly. Every id must exist in the inflated layout with the matching
 * view type, or the field is null or the cast fails.
 */
package com.fa158.baoma.holder;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fa158.baoma.R;

public class HolderForum extends RecyclerView.ViewHolder {
    public ImageView topImg;
    public ImageView avatarImg;
    public TextView nicknameText;
    public TextView dengjiText;
    public TextView infoText;
    public TextView cityText;
    public TextView quanText;
    public TextView hitsText;
    public TextView commentText;
    /**
     * A GridView inside the row, so the binder has to give it its own adapter.
     */
    public GridView gridView;
    public LinearLayout viewForum;

    public HolderForum(@NonNull View itemView) {
        super(itemView);
        topImg = (ImageView) itemView.findViewById(R.id.id_top);
        avatarImg = (ImageView) itemView.findViewById(R.id.id_avatar);
        nicknameText = (TextView) itemView.findViewById(R.id.id_nickname);
        dengjiText = (TextView) itemView.findViewById(R.id.id_dengji);
        infoText = (TextView) itemView.findViewById(R.id.id_info);
        cityText = (TextView) itemView.findViewById(R.id.id_city);
        quanText = (TextView) itemView.findViewById(R.id.id_quan);
        hitsText = (TextView) itemView.findViewById(R.id.id_hits);
        commentText = (TextView) itemView.findViewById(R.id.id_comments);
        gridView = (GridView) itemView.findViewById(R.id.photolist);
        viewForum = (LinearLayout) itemView.findViewById(R.id.viewforum);
    }
}
