/*
 * Toggles the nav layout of MoreSearchListActivity when a touch is released. It returns true for
 * every action, so the view consumes the whole gesture and its own click handling does not run.
 */
package com.renritra.billexpert.ui;

import android.view.MotionEvent;
import android.view.View;

class MoreSearchTouchUpListener implements View.OnTouchListener {

    private final MoreSearchListActivity activity;

    MoreSearchTouchUpListener(MoreSearchListActivity activity){
        this.activity=activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                activity.toggleNavLayout();
                break;
        }
        return true;
    }
}
