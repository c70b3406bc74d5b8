/*
 * A long press on a message row opens a confirmation dialog whose OK button deletes that message
 * through DeleteConfirmListener, and whose Cancel button only closes it.
 */
package com.renritra.billexpert.ui;

import android.view.View;
import android.widget.AdapterView;

import com.renritra.billexpert.ui.bean.OrderItemInfo;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.jiaxinglife.R;

class MessageLongClickListener implements AdapterView.OnItemLongClickListener {
    final MyMessageActivity activity;

    MessageLongClickListener(MyMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is shifted down by one before indexing messages, so position 3 selects
        // messages index 2.
        int messageIndex = (int) position - 1;
        final OrderItemInfo selectedMessage = (OrderItemInfo) activity.messages.get(messageIndex);
        CallbackDialogBuilder confirmBuilder = new CallbackDialogBuilder(
                activity);
        confirmBuilder.setMessage("删除该消息");
        confirmBuilder.setPositiveButton(R.string.ok,
                new DeleteConfirmListener(this, selectedMessage));
        confirmBuilder.setNegativeButton(R.string.cancel, null);
        confirmBuilder.create();
        confirmBuilder.show();
        // Returning false reports the long press as not consumed.
        return false;
    }
}
