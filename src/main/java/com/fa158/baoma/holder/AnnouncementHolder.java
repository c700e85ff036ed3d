/*
 * RecyclerView holder that finds the marquee view of one row once, so binding code can reach it
 * without searching the row again.
 */
package com.fa158.baoma.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fa158.baoma.R;
import com.gongwen.marqueen.MarqueeView;

public class AnnouncementHolder extends RecyclerView.ViewHolder {
    public MarqueeView marqueeView;

    public AnnouncementHolder(@NonNull View itemView) {
        super(itemView);
        marqueeView = (MarqueeView) itemView.findViewById(R.id.marquee);
    }
}
