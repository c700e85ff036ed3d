/*
 * Supplies the pages of a rolling image pager from a list of image addresses. It creates a fresh
 * full-size ImageView for each page and lets ImageLoader fill it asynchronously.
 */
package com.fa158.baoma.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ForumPhotoAdapter extends StaticPagerAdapter {
    private ArrayList<String> list;
    private Context mContext;

    public ForumPhotoAdapter(Context context, ArrayList<String> listString) {
        this.mContext = context;
        this.list = listString;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        // CENTER_INSIDE scales a picture down to fit the page without cropping and never enlarges
        // it.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader.getInstance().displayImage(list.get(position), imageView);
        return imageView;
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
