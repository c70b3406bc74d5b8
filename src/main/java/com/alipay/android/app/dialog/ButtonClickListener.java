package com.alipay.android.app.dialog;

import android.os.Message;
import android.view.View;

class ButtonClickListener implements View.OnClickListener {

    final AlertController owner;

    ButtonClickListener(AlertController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The button's Message (tag) is sent as a copy so it can be sent again on the next click;
        // the dismiss message (code 1) follows so the dialog closes after the listener ran.
        Message m = (Message) v.getTag();
        if (m != null) {
            Message.obtain(m).sendToTarget();
        }
        owner.handler.obtainMessage(1, owner.dialogInterface).sendToTarget();
    }
}
