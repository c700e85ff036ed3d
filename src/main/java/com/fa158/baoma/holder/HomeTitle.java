/*
 * RecyclerView holder with no cached views, so its row is displayed as inflated and needs no
 * binding.
 */
package com.fa158.baoma.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HomeTitle extends RecyclerView.ViewHolder {
    public HomeTitle(@NonNull View itemView) {
        super(itemView);
    }
}
