/*
 * Shows a chat thread in a RecyclerView with two row kinds: messages whose type equals
 * MessageType.ME use one layout, and all others use the second. getItemViewType turns the type
 * into 0 or 1, and onCreateViewHolder inflates the matching holder. onBindViewHolder then asks
 * getItemViewType again to pick the cast before loading the avatar and setting the message text.
 */
package com.fa158.baoma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fa158.baoma.R;
import com.fa158.baoma.holder.MessageMeHolder;
import com.fa158.baoma.holder.MessageYouHolder;
import com.fa158.baoma.model.MessageModel;
import com.fa158.baoma.model.MessageType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<MessageModel> datalist;
    private Context context;

    public MessageAdapter(Context context, ArrayList<MessageModel> datalist) {
        this.context = context;
        this.datalist = datalist;
    }

    @Override
    public int getItemViewType(int position) {
        // equals is called on the entry's type, so it must not be null; any value not equal to
        // MessageType.ME maps to 1.
        if (datalist.get(position).getType().equals(MessageType.ME)) {
            return 0;
        } else {
            return 1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new MessageMeHolder(LayoutInflater.from(context).inflate(R.layout.item_message_me, parent, false));
        } else {
            return new MessageYouHolder(LayoutInflater.from(context).inflate(R.layout.item_message_you, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Recomputing the view type from the same entry keeps the cast consistent with the holder
        // class created for that type.
        if (getItemViewType(position) == 0) {
            MessageMeHolder messageMeHolder = (MessageMeHolder) holder;
            ImageLoader.getInstance().displayImage(datalist.get(position).getAvatar(), messageMeHolder.avatarImg);
            messageMeHolder.msgText.setText(datalist.get(position).getMsg());
        } else {
            MessageYouHolder messageYouHolder = (MessageYouHolder) holder;
            ImageLoader.getInstance().displayImage(datalist.get(position).getAvatar(), messageYouHolder.avatarImg);
            messageYouHolder.msgText.setText(datalist.get(position).getMsg());
            messageYouHolder.avatarImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }
}
