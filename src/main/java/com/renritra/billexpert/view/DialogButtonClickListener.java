/*
 * Handles presses on a SuiDialogControllerEx's buttons. For the positive or negative button it
 * sends a copy of that button's stored Message if one is set, and for every press it then posts
 * the dialog to the controller's handler.
 */
package com.renritra.billexpert.view;

import android.os.Message;
import android.view.View;

class DialogButtonClickListener implements View.OnClickListener {

    final SuiDialogControllerEx controller;

    DialogButtonClickListener(SuiDialogControllerEx controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        Message m = null;
        if (v == controller.positiveButton
                && controller.positiveMessage != null) {
            // Message.obtain copies the stored message, so the original is never sent and can
            // serve later clicks; a sent message is handed over to the queue.
            m = Message.obtain(controller.positiveMessage);
        } else if (v == controller.negativeButton
                && controller.negativeMessage != null) {
            m = Message.obtain(controller.negativeMessage);
        }

        if (m != null) {
            m.sendToTarget();
        }

        // Hand the dialog to the controller's handler with message code 1
        controller.handler.obtainMessage(1, controller.dialog)
                .sendToTarget();
    }

}
