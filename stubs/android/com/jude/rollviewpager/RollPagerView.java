// Stand-in for the RollViewPager library (no registry serves it): a ViewPager whose tap on a page
// reports that page's index.
package com.jude.rollviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;

/**
 * Unlike the library's RollPagerView, which offers auto-play and a page hint indicator, this stub
 * is only a plain ViewPager with neither, and it reports taps through a GestureDetector.
 */
public class RollPagerView extends FrameLayout {
    private ViewPager viewPager;
    private OnItemClickListener onItemClickListener;
    private GestureDetector gestureDetector;

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(viewPager.getCurrentItem());
                }
                return false;
            }
        });
    }

    public void setAdapter(StaticPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
