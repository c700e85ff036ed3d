/*
 * Row holder whose item is a RollPagerView; the constructor finds it once by id so binding code
 * can give it an adapter directly.
 */
package com.fa158.baoma.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fa158.baoma.R;
import com.jude.rollviewpager.RollPagerView;

public class SideHolder extends RecyclerView.ViewHolder {
    public RollPagerView mRollViewPager;

    public SideHolder(@NonNull View itemView) {
        super(itemView);
        mRollViewPager = (RollPagerView) itemView.findViewById(R.id.side_view);
    }
}
