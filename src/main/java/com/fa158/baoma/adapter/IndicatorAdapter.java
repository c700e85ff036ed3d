/*
 * Pager adapter over a fixed list of fragments, where page n is list item n and the page count is
 * the list size.
 */
package com.fa158.baoma.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 标签页的 Fragment 适配器
 */
public class IndicatorAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> list;

    public IndicatorAdapter(FragmentManager fm, ArrayList<Fragment> list) {
        super(fm);
        // The list is kept by reference, so later changes to it show only after
        // notifyDataSetChanged.
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
