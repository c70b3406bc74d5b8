package com.renritra.billexpert.ui.menu;

import android.content.DialogInterface;
import android.util.Log;

import com.renritra.billexpert.data.DataEntryManager.NoticeDao;

/**
 * Confirm action of the delete dialog for the row with this id.
 */
class DeleteMessageClickListener implements DialogInterface.OnClickListener {
    final MessageLongClickListener longClickListener;
    private final String id;

    DeleteMessageClickListener(MessageLongClickListener messageLongClickListener, String id) {
        this.longClickListener = messageLongClickListener;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("删除", "删除该条消息:" + id);
        // Removes the row through the adapter's resolver, then shows the notices left.
        NoticeDao.deleteById(this.longClickListener.adapter.resolver, id);
        this.longClickListener.adapter.changeCursor(NoticeDao.queryAll(this.longClickListener.adapter.resolver));
    }
}
