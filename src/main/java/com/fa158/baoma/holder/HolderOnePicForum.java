/*
 * RecyclerView holder for a forum post row with a single cover image. It caches the top and avatar
 * images, nickname, city, info, quan, hits and comment texts, the cover and the outer layout, each
 * found once in the constructor, so the layout must contain every id with the matching view type.
 */
package com.fa158.baoma.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fa158.baoma.R;

public class HolderOnePicForum extends RecyclerView.ViewHolder {
    public ImageView topImg;
    public ImageView avatarImg;
    public TextView nickText;
    public TextView cityText;
    public TextView infoText;
    public TextView quanText;
    public ImageView coverImg;
    public TextView hitsText;
    public TextView commentText;
    public LinearLayout viewforum;

    public HolderOnePicForum(@NonNull View itemView) {
        super(itemView);
        topImg = (ImageView) itemView.findViewById(R.id.id_top);
        avatarImg = (ImageView) itemView.findViewById(R.id.id_avatar);
        nickText = (TextView) itemView.findViewById(R.id.id_nickname);
        cityText = (TextView) itemView.findViewById(R.id.id_city);
        infoText = (TextView) itemView.findViewById(R.id.id_info);
        quanText = (TextView) itemView.findViewById(R.id.id_quan);
        // This row shows one cover ImageView rather than a photo grid.
        coverImg = (ImageView) itemView.findViewById(R.id.id_cover);
        hitsText = (TextView) itemView.findViewById(R.id.id_hits);
        commentText = (TextView) itemView.findViewById(R.id.id_comments);
        viewforum = (LinearLayout) itemView.findViewById(R.id.viewforum);
    }
}
