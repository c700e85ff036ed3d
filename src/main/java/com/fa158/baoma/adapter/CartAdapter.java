/*
 * Shows cart entries in a list, using a LinearLayout subclass as both the row view and its own
 * holder. The inner class inflates the cart row layout into itself once and keeps references to
 * its cover, title, price and quantity views. getView either builds a new row or casts the reused
 * one back, then has it fill itself from the outer list at the given position.
 */
package com.fa158.baoma.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fa158.baoma.R;
import com.fa158.baoma.model.CartData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CartAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CartData> list;
    private MyViewHolder myViewHolder;

    public CartAdapter(Context context, ArrayList<CartData> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            myViewHolder = new MyViewHolder(context);
        } else {
            // The cast holds because every row this adapter returns is a MyViewHolder; a reused
            // view of any other class would throw ClassCastException.
            myViewHolder = (MyViewHolder) convertView;

        }
        myViewHolder.setViewContent(position);
        return myViewHolder;
    }

    public class MyViewHolder extends LinearLayout {
        private ImageView cover;
        private TextView title, price, number;

        public MyViewHolder(Context context) {
            super(context);
            // With this as root, the layout's children are attached to this LinearLayout, so the
            // lookups below search this row.
            View view = View.inflate(context, R.layout.item_cart, this);
            cover = (ImageView) view.findViewById(R.id.id_cover);
            title = (TextView) view.findViewById(R.id.id_title);
            price = (TextView) view.findViewById(R.id.id_price);
            number = (TextView) view.findViewById(R.id.id_number);
        }

        public void setViewContent(int position) {
            title.setText(list.get(position).getTitle());
            ImageLoader.getInstance().displayImage(list.get(position).getCover(), cover);
            // Price and quantity are joined with fixed currency and unit text; price 12 and number
            // 3 give ¥12/件 and 3件.
            price.setText("¥" + list.get(position).getPrice() + "/件");
            number.setText(list.get(position).getNumber() + "件");
        }
    }
}
