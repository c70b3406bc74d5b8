/*
 * On ACTION_DOWN on the view it is attached to, it makes searchEdit's cursor visible. It returns
 * false, so the event is not consumed and the view's own touch handling still runs.
 */
package com.renritra.billexpert.ui;

import android.view.MotionEvent;
import android.view.View;

class MoreSearchTouchListener implements View.OnTouchListener {

    private final MoreSearchListActivity activity;

    MoreSearchTouchListener(MoreSearchListActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.activity.searchEdit.setCursorVisible(true);
        }
        return false;
    }
}
