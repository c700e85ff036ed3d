/*
 * RecyclerView holder for an article row that looks up its title, shijian text, cover image and
 * outer layout once, when the row view is created.
 */
package com.fa158.baoma.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fa158.baoma.R;

public class HolderArticle extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView shijian;
    public ImageView cover;
    public LinearLayout viewArticle;

    public HolderArticle(@NonNull View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.id_title);
        shijian = (TextView) itemView.findViewById(R.id.id_shijian);
        cover = (ImageView) itemView.findViewById(R.id.id_cover);
        // viewArticle is the row's outer layout, exposed for binding code that sets it up on the
        // whole row.
        viewArticle = (LinearLayout) itemView.findViewById(R.id.view_article);
    }
}
