/*
 * RecyclerView holder for a menu entry that caches the entry's cover image and title text, found
 * once when the row view is created.
 */
package com.fa158.baoma.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fa158.baoma.R;

public class HolderMenu extends RecyclerView.ViewHolder {
    public ImageView coverImg;
    public TextView titleText;

    public HolderMenu(@NonNull View itemView) {
        super(itemView);
        coverImg = (ImageView) itemView.findViewById(R.id.id_cover);
        titleText = (TextView) itemView.findViewById(R.id.id_title);
    }
}
