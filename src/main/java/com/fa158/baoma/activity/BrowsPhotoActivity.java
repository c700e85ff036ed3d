/*
 * Full-screen photo viewer. It reads a list of photo URLs and a starting index from the launching
 * intent, builds one page per URL and shows the pages in a ViewPager. While the pages are built,
 * only the starting photo is loaded. Every other page loads its image through ImageLoader when it
 * becomes selected. A text indicator shows the position as "n/total", and tapping any page closes
 * the screen.
 */
package com.fa158.baoma.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.fa158.baoma.R;
import com.fa158.baoma.adapter.ImageSideAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BrowsPhotoActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private ArrayList<String> photos;
    private ArrayList<View> list;
    private ImageSideAdapter imageSideAdapter;
    private TextView indicator;
    /**
     * Holds one ImageView per page in page order, so that position x here matches photos and list
     * at x. onPageSelected uses it to find the view to fill.
     */
    private ArrayList<ImageView> imglist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_brows_photo);
        imglist = new ArrayList<>();
        // The pager is built only when both the "photos" and "index" extras are present. Otherwise
        // the layout stays empty. The index arrives as a string, so "2" opens the third photo.
        if (getIntent().getExtras() != null) {
            photos = getIntent().getStringArrayListExtra("photos");
            if (getIntent().getStringExtra("index")!=null){
                initViewPager(Integer.parseInt(getIntent().getStringExtra("index")));
            }
        }
    }

    /**
     * 初始化viewpaper
     */
    private void initViewPager(int index) {
        list = new ArrayList<>();
        for (int x = 0; x < photos.size(); x++) {
            View viewitem = LayoutInflater.from(this).inflate(R.layout.side_list, null);
            viewitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            ImageView photoImg = (ImageView) viewitem.findViewById(R.id.side_img);
            imglist.add(photoImg);
            // Only the starting page is filled now. The rest wait for onPageSelected.
            if (index == x) {
                ImageLoader.getInstance().displayImage(photos.get(x), photoImg);
            }
            list.add(viewitem);
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        imageSideAdapter = new ImageSideAdapter(this, list);
        viewPager.setAdapter(imageSideAdapter);
        // The current item is set before the listener is attached, so no onPageSelected fires for
        // the starting page. Its indicator text is set directly at the end of this method.
        viewPager.setCurrentItem(index);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position is zero-based and the integer addition happens before concatenation, so
                // position 0 of 5 photos shows "1/5".
                indicator.setText(position + 1 + "/" + photos.size());
                Log.i("TAG", "index is" + position);
                ImageView img = imglist.get(position);
                ImageLoader.getInstance().displayImage(photos.get(position), img);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        indicator = (TextView) findViewById(R.id.indicator);
        indicator.setText(index + 1 + "/" + photos.size());
    }
}
