/*
 * Adds load-more to the swipe refresh for a ListView child found after inflation: scrolling until
 * the last row shows calls the OnLoadListener once and adds a footer until setLoading(false).
 * loadedCount remembers the row count at the last load so an unchanged list does not ask again,
 * and setRefreshing resets it so a refreshed list can page again.
 */
package com.fa158.baoma.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新，列表滑到底部时上拉加载更多
 */
public class MyRefreshLayout extends SwipeRefreshLayout {
    private ListView listView;
    private TextView footerView;
    private OnLoadListener onLoadListener;
    private boolean isLoading = false;
    /** 上次触发加载时的条目数，条目没有增加就不再重复加载 */
    private int loadedCount = -1;

    public MyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = new TextView(context);
        footerView.setText("加载中...");
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, 30, 0, 30);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The last ListView among the direct children is used; the layout must hold one as a
        // direct child before the listener is set.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                listView = (ListView) getChildAt(i);
            }
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 只有列表滚动过且最后一条可见时才加载下一页
                if (onLoadListener != null && !isLoading && firstVisibleItem > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != loadedCount) {
                    // Example: 20 rows, first visible 12 and 8 visible gives 20 >= 20, so a load
                    // starts and loadedCount becomes 20; if that page adds no rows, the count
                    // stays 20 and further scrolls do nothing.
                    loadedCount = totalItemCount;
                    setLoading(true);
                    onLoadListener.onLoad();
                }
            }
        });
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // Any refresh call, starting or stopping, clears the record so the first page after a
        // refresh can load again even at the same row count.
        loadedCount = -1;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    /**
     * Also called by the scroll listener before onLoad, so the code handling the load should call
     * setLoading(false) to drop the footer and let the next load start.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        if (loading) {
            listView.addFooterView(footerView);
        } else {
            listView.removeFooterView(footerView);
        }
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
