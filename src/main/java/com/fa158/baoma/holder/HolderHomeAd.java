/*
 * RecyclerView holder that caches no child views; the row is shown just as its layout inflates.
 */
package com.fa158.baoma.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HolderHomeAd extends RecyclerView.ViewHolder {
    public HolderHomeAd(@NonNull View itemView) {
        super(itemView);
    }
}
