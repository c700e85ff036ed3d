// Stand-in for the RollViewPager library (no registry serves it): only what this app calls.
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
