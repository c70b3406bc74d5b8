/*
 * Shows a list of OrderItemInfo entries in the message row layout: level picks the icon, value
 * fills the date text and label fills the content, under a fixed title. setMessages must supply a
 * list before the adapter is attached, because getCount and getView read it directly.
 */
package com.renritra.billexpert.ui.menu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritra.billexpert.ui.bean.OrderItemInfo;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stored by reference; callers must notify the list view themselves after replacing or
     * changing it.
     */
    private ArrayList<OrderItemInfo> messages;

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<OrderItemInfo> getMessages() {
        return this.messages;
    }

    public void setMessages(ArrayList<OrderItemInfo> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        // A null list throws here, because there is no empty fallback.
        return this.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return this.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageItemViewHolder messageItemViewHolder;
        // A fresh row is inflated and tagged with its holder; a recycled row reuses that holder.
        if (convertView == null) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.message_list_item, parent, false);
            messageItemViewHolder = new MessageItemViewHolder(view);
            view.setTag(messageItemViewHolder);
            convertView = view;
        } else {
            messageItemViewHolder = (MessageItemViewHolder) convertView.getTag();
        }
        OrderItemInfo msg = this.messages.get(position);
        int type = msg.level;
        // A level of 2 uses the business icon; 1 and every other level use the system icon.
        if (type == 2) {
            messageItemViewHolder.image.setImageDrawable(this.context.getResources().getDrawable(R.drawable.business_message));
        } else if (type == 1) {
            messageItemViewHolder.image.setImageDrawable(this.context.getResources().getDrawable(R.drawable.system_message));
        } else {
            messageItemViewHolder.image.setImageDrawable(this.context.getResources().getDrawable(R.drawable.system_message));
        }
        messageItemViewHolder.titleText.setText("【新消息】");
        // The date slot shows value and the content slot shows label, so a value of 2015-01-01
        // appears as the row's date.
        messageItemViewHolder.dateText.setText(msg.value);
        messageItemViewHolder.contentText.setText(msg.label);
        return convertView;
    }

    /**
     * Caches the four child views of a message row so that recycling skips the lookups.
     */
    public static class MessageItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView titleText;
        public TextView dateText;
        public TextView contentText;

        public MessageItemViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.message_item_img);
            this.titleText = (TextView) itemView.findViewById(R.id.message_title);
            this.dateText = (TextView) itemView.findViewById(R.id.message_date_text);
            this.contentText = (TextView) itemView.findViewById(R.id.message_content_text);
        }
    }
}
