/*
 * On a long press, opens a confirmation dialog for deleting one notice. Its positive button runs
 * DeleteMessageClickListener with this row's id, which reaches the adapter through this listener;
 * the cancel button only closes the dialog.
 */
package com.renritra.billexpert.ui.menu;

import android.view.View;

import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.jiaxinglife.R;

class MessageLongClickListener implements View.OnLongClickListener {
    final MessageCursorAdapter adapter;
    private final String id;

    MessageLongClickListener(MessageCursorAdapter messageCursorAdapter, String id) {
        this.adapter = messageCursorAdapter;
        this.id = id;
    }

    @Override
    public boolean onLongClick(View v) {
        CallbackDialogBuilder builder = new CallbackDialogBuilder(this.adapter.context);
        builder.setMessage("删除该消息");
        builder.setPositiveButton(R.string.ok, new DeleteMessageClickListener(this, this.id));
        builder.setNegativeButton(R.string.cancel, null);
        builder.create();
        builder.show();
        // Returning false leaves the long press unconsumed, so the view's own long-click handling
        // can still run.
        return false;
    }
}
