/*
 * Fills product rows for a list view. Each row shows a cover, a price, a title, a business cover
 * and name, and a recommendation badge. Images load asynchronously through the shared ImageLoader,
 * and reused rows are refilled field by field.
 */
package com.fa158.baoma.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fa158.baoma.R;
import com.fa158.baoma.model.ProductData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ProductAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ProductData> list;

    public ProductAdapter(Context context, ArrayList<ProductData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when none is offered for reuse; the lookups that follow run
        // on every call since no holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
        }
        ImageView cover = (ImageView) convertView.findViewById(R.id.cover);
        ImageLoader.getInstance().displayImage(list.get(position).getCover(), cover);
        TextView price = (TextView) convertView.findViewById(R.id.price);
        // The price string is shown as given, with no currency text added here.
        price.setText(list.get(position).getPrice());
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(list.get(position).getTitle());
        ImageView businessCover = (ImageView) convertView.findViewById(R.id.business_cover);
        ImageLoader.getInstance().displayImage(list.get(position).getBusinessCover(), businessCover);
        TextView businessName = (TextView) convertView.findViewById(R.id.business_name);
        businessName.setText(list.get(position).getBusinessName());
        ImageView good = (ImageView) convertView.findViewById(R.id.good);
        // Only a top value of exactly "1" shows the badge and writes an info log line. Any other
        // value hides it, so a reused row never keeps an earlier product's badge. getTop must not
        // be null.
        if (list.get(position).getTop().equals("1")) {
            good.setVisibility(View.VISIBLE);
            Log.i("TAG", "推荐");
        } else {
            good.setVisibility(View.GONE);
        }
        return convertView;
    }
}
