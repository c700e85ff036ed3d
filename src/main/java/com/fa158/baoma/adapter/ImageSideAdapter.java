/*
 * Pages through a fixed list of pre-built views. Each page object is the View itself: it is added
 * to the pager container when instantiated and removed when destroyed.
 */
package com.fa158.baoma.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ImageSideAdapter extends PagerAdapter {
    private ArrayList<View> list;
    private Context context;

    public ImageSideAdapter(Context context, ArrayList<View> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        container.addView(list.get(position));
        return list.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(list.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the same View it added.
        return view == object;
    }
}
