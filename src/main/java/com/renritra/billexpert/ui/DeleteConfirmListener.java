/*
 * Positive button of the delete prompt. It deletes the notice from storage by its code, then
 * removes it from the activity's message list and redraws the list.
 */
package com.renritra.billexpert.ui;

import android.content.DialogInterface;

import com.renritra.billexpert.data.DataEntryManager;
import com.renritra.billexpert.ui.bean.OrderItemInfo;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final MessageLongClickListener parent;
    private final OrderItemInfo message;

    DeleteConfirmListener(MessageLongClickListener parent, OrderItemInfo message) {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null message skips the storage delete, but the list removal and the refresh below
        // still run.
        if (message != null) {
            DataEntryManager.NoticeDao.deleteById(parent.activity.contentResolver, message.code);
        }
        parent.activity.messages.remove(message);
        parent.activity.adapter.notifyDataSetChanged();
    }
}
