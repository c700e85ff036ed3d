/*
 * Grid adapter that shows one image per URL string in its list. Each cell is an ImageView filling
 * the column width at 100 dp high, cropped to fit, with the image loaded through Universal Image
 * Loader.
 */
package com.fa158.baoma.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 帖子图片九宫格
 */
public class PhotoListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list;

    public PhotoListAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the URL; callers that need the URL read the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell arrives as convertView and is reused as is; only a null one gets a new
        // ImageView.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // 100 dp is turned into pixels by the screen density, for example 100 × 3.0 = 300 px
            // on a density-3 screen.
            int size = (int) (100 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        }
        // The image is set for new and recycled cells alike, so a reused cell shows the URL at its
        // new position.
        ImageLoader.getInstance().displayImage(list.get(position), imageView);
        return imageView;
    }
}
