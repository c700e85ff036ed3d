/*
 * Row holder for a RecyclerView: the constructor looks up the title text, info text and cover
 * image in the inflated row once, so an adapter's bind step can fill them without repeating the
 * lookups.
 */
package com.fa158.baoma.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fa158.baoma.R;

public class NoticeHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView infoText;
    public ImageView coverImg;

    public NoticeHolder(@NonNull View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.id_title);
        infoText = (TextView) itemView.findViewById(R.id.id_info);
        coverImg = (ImageView) itemView.findViewById(R.id.id_cover);
    }
}
