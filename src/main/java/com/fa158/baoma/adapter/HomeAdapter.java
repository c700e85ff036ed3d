/*
 * Drives a mixed feed in a RecyclerView. Each HomeData entry carries a numeric type string that
 * selects both the row layout and how the row is filled. getItemViewType parses that string,
 * onCreateViewHolder maps the number to a holder class and layout, and onBindViewHolder parses it
 * again and casts the holder to the matching class before filling it. Rows include section titles,
 * an image carousel, notices, menu tiles, forum posts with a photo grid or a single cover,
 * articles and a flipping announcement strip. Most tap handlers open another activity and pass the
 * entry's id.
 */
package com.fa158.baoma.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fa158.baoma.R;
import com.fa158.baoma.activity.BrowsPhotoActivity;
import com.fa158.baoma.activity.ToolActivity;
import com.fa158.baoma.activity.ViewArticleActivity;
import com.fa158.baoma.activity.ViewForumActivity;
import com.fa158.baoma.activity.article.ArticleActivity;
import com.fa158.baoma.activity.expert.ExpertActivity;
import com.fa158.baoma.activity.forum.ForumActivity;
import com.fa158.baoma.activity.jifen.JifenShopActivity;
import com.fa158.baoma.activity.shop.ShopActivity;
import com.fa158.baoma.common.AppTools;
import com.fa158.baoma.holder.AnnouncementHolder;
import com.fa158.baoma.holder.HolderArticle;
import com.fa158.baoma.holder.HolderForum;
import com.fa158.baoma.holder.HolderHomeAd;
import com.fa158.baoma.holder.HolderMenu;
import com.fa158.baoma.holder.HolderOnePicForum;
import com.fa158.baoma.holder.HolderTitle;
import com.fa158.baoma.holder.HomeTitle;
import com.fa158.baoma.holder.NoticeHolder;
import com.fa158.baoma.holder.SideHolder;
import com.fa158.baoma.model.HomeData;
import com.gongwen.marqueen.SimpleMF;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Entries are held by reference and read again at bind time and at click time, so getItemCount
     * and every handler see later changes to this list.
     */
    private ArrayList<HomeData> list;
    private Context context;
    private AppTools mTools;
    private RequestQueue mQueue;

    public HomeAdapter(Context context, ArrayList<HomeData> list) {
        this.context = context;
        this.list = list;
        this.mTools = new AppTools(context);
        this.mQueue = Volley.newRequestQueue(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Type strings must be integer text: "41" gives 41, while an empty or non-numeric value
        // throws NumberFormatException during layout. The returned number is the viewType that
        // onCreateViewHolder receives.
        return Integer.parseInt(list.get(position).getType());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each listed type number inflates its own layout, using parent for layout params without
        // attaching to it. Numbers with no case here, such as 6 or 7, get the generic HomeTitle
        // layout.
        switch (viewType) {
            case 0:
                return new HolderTitle(LayoutInflater.from(context).inflate(R.layout.holder_title, parent, false));
            case 1:
                return new SideHolder(LayoutInflater.from(context).inflate(R.layout.item_home_side, parent, false));
            case 2:
                return new NoticeHolder(LayoutInflater.from(context).inflate(R.layout.holder_notice, parent, false));
            case 3:
                return new HolderMenu(LayoutInflater.from(context).inflate(R.layout.holder_menu, parent, false));
            case 4:
                return new HolderForum(LayoutInflater.from(context).inflate(R.layout.holder_forum, parent, false));
            case 5:
                return new HolderArticle(LayoutInflater.from(context).inflate(R.layout.holder_article, parent, false));
            case 8:
                return new HolderHomeAd(LayoutInflater.from(context).inflate(R.layout.holder_home_ad, parent, false));
            case 9:
                return new AnnouncementHolder(LayoutInflater.from(context).inflate(R.layout.holder_home_announcement, parent, false));
            case 41:
                return new HolderOnePicForum(LayoutInflater.from(context).inflate(R.layout.item_forum_onepic, parent, false));
            default:
                return new HomeTitle(LayoutInflater.from(context).inflate(R.layout.item_home_title, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Parsing the same string as getItemViewType keeps each cast below in step with the holder
        // class chosen in onCreateViewHolder. Types with no case here leave the row as inflated.
        switch (Integer.parseInt(list.get(position).getType())) {
            case 0:
                HolderTitle holderTitle = (HolderTitle) holder;
                holderTitle.title.setText(list.get(position).getTitle());
                break;
            case 1:
                // 首页判断轮播类型
                final ArrayList<HashMap<String, String>> sideData = list.get(position).getSideData();
                SideHolder sideHolder = (SideHolder) holder;
                // A new pager adapter is built on every bind and wraps this entry's list of maps.
                // Each page is a centre-cropped ImageView, and the page count follows that list's
                // size.
                sideHolder.mRollViewPager.setAdapter(new StaticPagerAdapter() {
                    @Override
                    public View getView(ViewGroup container, final int index) {
                        ImageView view = new ImageView(container.getContext());
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Each page reads its image address from the "photo" key of the map at the
                        // page's own index.
                        ImageLoader.getInstance().displayImage(sideData.get(index).get("photo"), view);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (sideData.get(index).get("types")) {
                                    case "url":
                                        break;
                                    case "msg":
                                        break;
                                }
                            }
                        });
                        return view;
                    }

                    @Override
                    public int getCount() {
                        return sideData.size();
                    }
                });
                break;
            case 2:
                NoticeHolder noticeHolder = (NoticeHolder) holder;
                // Notice rows take their title, info text and cover straight from the entry rather
                // than from a nested list.
                noticeHolder.titleText.setText(list.get(position).getTitle());
                noticeHolder.infoText.setText(list.get(position).getInfo());
                ImageLoader.getInstance().displayImage(list.get(position).getCover(), noticeHolder.coverImg);
                noticeHolder.coverImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                noticeHolder.infoText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            case 3:
                HolderMenu holderMenu = (HolderMenu) holder;
                // Menu tiles show the entry's cover and title; only the cover image reacts to
                // taps.
                ImageLoader.getInstance().displayImage(list.get(position).getCover(), holderMenu.coverImg);
                holderMenu.titleText.setText(list.get(position).getTitle());
                holderMenu.coverImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs at tap time with the position captured when the row was bound, so
                        // it reads whatever entry then sits at that index. Only shop, tools,
                        // jifen, zhuanjia, forum and article start an activity, each with no
                        // extras; any other string leaves the tap without effect.
                        switch (list.get(position).getTypes()) {
                            case "shop":
                                Intent shopIntent = new Intent(context, ShopActivity.class);
                                context.startActivity(shopIntent);
                                break;
                            case "photo":
                                break;
                            case "tools":
                                Intent intentTool = new Intent(context, ToolActivity.class);
                                context.startActivity(intentTool);
                                break;
                            case "jifen":
                                Intent intentScore = new Intent(context, JifenShopActivity.class);
                                context.startActivity(intentScore);
                                break;
                            case "qun":
                                break;
                            case "zhuanjia":
                                Intent intentZhuanjia = new Intent(context, ExpertActivity.class);
                                context.startActivity(intentZhuanjia);
                                break;
                            case "forum":
                                Intent forumIntent = new Intent(context, ForumActivity.class);
                                context.startActivity(forumIntent);
                                break;
                            case "article":
                                Intent intentArticle = new Intent(context, ArticleActivity.class);
                                context.startActivity(intentArticle);
                                break;
                        }
                    }
                });
                break;
            case 4:
                HolderForum holderForum = (HolderForum) holder;
                // Only a top value of exactly "1" shows the pin marker. Any other value hides it,
                // which also resets reused rows. getTop must not be null, since equals is called
                // on it.
                if (list.get(position).getTop().equals("1")) {
                    holderForum.topImg.setVisibility(View.VISIBLE);
                } else {
                    holderForum.topImg.setVisibility(View.GONE);
                }
                holderForum.nicknameText.setText(list.get(position).getNickname());
                holderForum.infoText.setText(list.get(position).getInfo());
                holderForum.dengjiText.setText(list.get(position).getTypes());
                ImageLoader.getInstance().displayImage(list.get(position).getAvatar(), holderForum.avatarImg);
                // Counts are joined with fixed suffixes; hits 25 and comment 3 give 25人阅读 and
                // 3人评论.
                holderForum.hitsText.setText(list.get(position).getHits() + "人阅读");
                holderForum.quanText.setText(list.get(position).getQuan());
                holderForum.cityText.setText(list.get(position).getCity());
                holderForum.commentText.setText(list.get(position).getComment() + "人评论");
                // Tapping the post area opens the forum view with the entry's id as the only
                // extra.
                holderForum.viewForum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ViewForumActivity.class);
                        intent.putExtra("id", list.get(position).getId());
                        context.startActivity(intent);
                    }
                });
                // 填充photolist
                PhotoListAdapter photoListAdapter = new PhotoListAdapter(context, list.get(position).getPhoto());
                // A fresh PhotoListAdapter over this entry's photo list replaces the grid's
                // adapter on every bind.
                holderForum.gridView.setAdapter(photoListAdapter);
                holderForum.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int photoPosition, long id) {
                        // photoPosition is the tapped thumbnail's index in the grid. It is sent as
                        // a string, so tapping the third thumbnail sends "2", along with the
                        // entry's whole photo list.
                        Intent intent = new Intent(context, BrowsPhotoActivity.class);
                        intent.putExtra("index", photoPosition + "");
                        intent.putStringArrayListExtra("photos", list.get(position).getPhoto());
                        context.startActivity(intent);
                    }
                });
                break;
            case 5:
                HolderArticle holderArticle = (HolderArticle) holder;
                holderArticle.title.setText(list.get(position).getTitle());
                holderArticle.shijian.setText(list.get(position).getShijian());
                ImageLoader.getInstance().displayImage(list.get(position).getCover(), holderArticle.cover);
                holderArticle.viewArticle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The article screen receives both the id and the title.
                        Intent intent = new Intent(context, ViewArticleActivity.class);
                        intent.putExtra("id", list.get(position).getId());
                        intent.putExtra("title", list.get(position).getTitle());
                        context.startActivity(intent);
                    }
                });
                break;
            case 9:
                AnnouncementHolder holderAnnouncement = (AnnouncementHolder) holder;
                // A new marquee factory is built and flipping started again on each bind, so every
                // bind installs the entry's current announcement list.
                SimpleMF marqueeFactory = new SimpleMF(context);
                marqueeFactory.setData(list.get(position).getAnnouncements());
                holderAnnouncement.marqueeView.setMarqueeFactory(marqueeFactory);
                holderAnnouncement.marqueeView.startFlipping();
                break;
            case 41:
                HolderOnePicForum holderOnePic = (HolderOnePicForum) holder;
                // Same pin rule as forum rows: only "1" shows the marker, and getTop must not be
                // null.
                if (list.get(position).getTop().equals("1")) {
                    holderOnePic.topImg.setVisibility(View.VISIBLE);
                } else {
                    holderOnePic.topImg.setVisibility(View.GONE);
                }
                // Single-picture rows also load the entry's cover into their own image view beside
                // the avatar.
                ImageLoader.getInstance().displayImage(list.get(position).getAvatar(), holderOnePic.avatarImg);
                holderOnePic.nickText.setText(list.get(position).getNickname());
                holderOnePic.cityText.setText(list.get(position).getCity());
                holderOnePic.infoText.setText(list.get(position).getInfo());
                holderOnePic.quanText.setText(list.get(position).getQuan());
                ImageLoader.getInstance().displayImage(list.get(position).getCover(), holderOnePic.coverImg);
                // Hits use a different suffix than on forum rows; hits 25 gives 25人浏览.
                holderOnePic.hitsText.setText(list.get(position).getHits() + "人浏览");
                holderOnePic.commentText.setText(list.get(position).getComment() + "人评论");
                holderOnePic.viewforum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the same forum view as type 4 rows and passes only the id.
                        Intent intent = new Intent(context, ViewForumActivity.class);
                        intent.putExtra("id", list.get(position).getId());
                        context.startActivity(intent);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
