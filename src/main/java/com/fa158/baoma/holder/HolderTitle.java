/*
 * RecyclerView holder that caches the one title TextView of a heading row.
 */
package com.fa158.baoma.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fa158.baoma.R;

public class HolderTitle extends RecyclerView.ViewHolder {
    public TextView title;

    public HolderTitle(@NonNull View itemView) {
        super(itemView);
        // This row looks up R.id.title, not id_title as the other holders do.
        title = (TextView) itemView.findViewById(R.id.title);
    }
}
