/*
 * A horizontal row of equal-width text tabs kept in step with a ViewPager: a tab click moves the
 * pager, and each page change marks the matching tab selected so its color state list applies.
 * setTabItems builds the row and setViewPager links the pager; tab clicks use the pager field, so
 * setViewPager must run before any tab is tapped.
 */
package com.fa158.baoma.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.fa158.baoma.R;

/**
 * 一行标签，和 ViewPager 联动
 */
public class IndicatorViewPager extends LinearLayout {
    private ViewPager viewPager;

    public IndicatorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabItems(String[] items) {
        // Clears old tabs first, so calling this again replaces the row instead of appending to
        // it.
        removeAllViews();
        for (int i = 0; i < items.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(items[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.tab_text));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 splits the row evenly; with three tabs each takes a third.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setViewPager(ViewPager pager, int position) {
        viewPager = pager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        viewPager.setCurrentItem(position);
        // Called directly as well, because setCurrentItem to the page already shown does not fire
        // onPageSelected.
        select(position);
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Tab index equals page index: with three tabs and position 1, only the middle tab is
            // selected.
            getChildAt(i).setSelected(i == position);
        }
    }
}
