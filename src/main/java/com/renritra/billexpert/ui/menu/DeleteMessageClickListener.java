package com.renritra.billexpert.ui.menu;

import android.content.DialogInterface;
import android.database.Cursor;
import android.util.Log;

import com.renritra.billexpert.data.DataEntryManager.NoticeDao;

/**
 * Confirm action of the delete dialog. It reads the row id from the cursor when the button is
 * pressed.
 */
class DeleteMessageClickListener implements DialogInterface.OnClickListener {
    final MessageLongClickListener longClickListener;
    private final Cursor cursor;

    DeleteMessageClickListener(MessageLongClickListener messageLongClickListener, Cursor cursor) {
        this.longClickListener = messageLongClickListener;
        this.cursor = cursor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String id = this.cursor.getString(this.cursor.getColumnIndex("_id"));
        Log.d("删除", "删除该条消息:" + id);
        // Removes the row through the adapter's resolver and then asks the list to redraw.
        NoticeDao.deleteById(this.longClickListener.adapter.resolver, id);
        this.longClickListener.adapter.notifyDataSetChanged();
    }
}
