/*
 * Binds the rows of a notices cursor to message list items: newView inflates a row and stores its
 * holder in the tag, and bindView fills it from the cursor's current row. A long press on a row
 * starts MessageLongClickListener, which later reaches this adapter's context and resolver to
 * delete the notice and swap in a fresh cursor. Only the four-argument constructor sets the
 * resolver, so deletion depends on the adapter being built that way.
 */
package com.renritra.billexpert.ui.menu;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritra.jiaxinglife.R;

public class MessageCursorAdapter extends CursorAdapter {
    Context context;
    /**
     * Holds only the most recently inflated row; bindView never reads it and takes the holder from
     * each view's tag instead.
     */
    private CursorMessageViewHolder holder = null;
    private View itemView = null;
    /**
     * Stays null when the flags constructor is used.
     */
    ContentResolver resolver;

    public static class CursorMessageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView titleText;
        public TextView dateText;
        public TextView contentText;

        public CursorMessageViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.message_item_img);
            this.titleText = (TextView) itemView.findViewById(R.id.message_title);
            this.dateText = (TextView) itemView.findViewById(R.id.message_date_text);
            this.contentText = (TextView) itemView.findViewById(R.id.message_content_text);
        }
    }

    public MessageCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.context = context;
    }

    public MessageCursorAdapter(Context context, Cursor c, boolean autoRequery, ContentResolver resolver) {
        super(context, c, autoRequery);
        this.context = context;
        this.resolver = resolver;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // recycled views are bound without newView, so take the holder stored on the view itself
        CursorMessageViewHolder viewHolder = (CursorMessageViewHolder) view.getTag();
        // The cursor must have msgtype, date, content and _id columns; getColumnIndex returns -1
        // when a column is missing. msgtype 2 picks the business icon, while 1 and every other
        // value pick the system icon.
        int type = cursor.getInt(cursor.getColumnIndex("msgtype"));
        if (type == 2) {
            viewHolder.image.setImageDrawable(this.context.getResources().getDrawable(R.drawable.business_message));
        } else if (type == 1) {
            viewHolder.image.setImageDrawable(this.context.getResources().getDrawable(R.drawable.system_message));
        } else {
            viewHolder.image.setImageDrawable(this.context.getResources().getDrawable(R.drawable.system_message));
        }
        // Every row gets the same fixed title; only the date and content come from the cursor.
        viewHolder.titleText.setText("【新消息】");
        viewHolder.dateText.setText(cursor.getString(cursor.getColumnIndex("date")));
        viewHolder.contentText.setText(cursor.getString(cursor.getColumnIndex("content")));
        // The listener is reset on every bind, so a recycled row never keeps the previous row's
        // delete target; the row's id is read now, while the cursor is on this row.
        view.setOnLongClickListener(new MessageLongClickListener(this, cursor.getString(cursor.getColumnIndex("_id"))));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflates with the adapter's stored context, not the context argument.
        this.itemView = LayoutInflater.from(this.context).inflate(R.layout.message_list_item, parent, false);
        this.holder = new CursorMessageViewHolder(this.itemView);
        this.itemView.setTag(this.holder);
        return this.itemView;
    }
}
