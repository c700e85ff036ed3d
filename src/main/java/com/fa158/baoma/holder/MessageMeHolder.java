/*
 * RecyclerView holder for a chat message row that caches the avatar image and message text found
 * in the row view.
 */
package com.fa158.baoma.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fa158.baoma.R;

public class MessageMeHolder extends RecyclerView.ViewHolder {
    public ImageView avatarImg;
    public TextView msgText;

    public MessageMeHolder(@NonNull View itemView) {
        super(itemView);
        avatarImg = (ImageView) itemView.findViewById(R.id.id_avatar);
        msgText = (TextView) itemView.findViewById(R.id.id_msg);
    }
}
