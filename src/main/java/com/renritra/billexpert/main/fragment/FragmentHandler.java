/*
 * Routes handler messages to a QuicklyFragment: code 10 hides the room item's tip, code 1
 * refreshes the hotel state, and any other code is ignored.
 */
package com.renritra.billexpert.main.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class FragmentHandler extends Handler {

    final QuicklyFragment fragment;


    FragmentHandler(QuicklyFragment f) {
        this.fragment = f;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 10:fragment.roomItem.setItemTipVisibility(View.GONE);break;
            case 1: fragment.refreshHotelState();break;
        }
    }
}
