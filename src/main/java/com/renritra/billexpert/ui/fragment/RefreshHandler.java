/*
 * Handler that reacts only to the host activity's refreshMessage. It refreshes and reloads the
 * home fragment's cards, then reorders the life group fragment's cards, skipping either fragment
 * while its reference is null.
 */
package com.renritra.billexpert.ui.fragment;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final MainFragmentActivity activity;

    RefreshHandler(MainFragmentActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        if (msg.what == MainFragmentActivity.refreshMessage) {
            if (this.activity.homeFragment != null) {
                this.activity.homeFragment.refreshShopCards();
                this.activity.homeFragment.reloadCards();
            }
            if (this.activity.lifeGroupFragment != null) {
                this.activity.lifeGroupFragment.refreshShopCard();
            }
        }
    }
}
