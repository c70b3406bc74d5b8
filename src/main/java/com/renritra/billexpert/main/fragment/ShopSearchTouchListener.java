/*
 * Makes ShopSearchListActivity's search-field cursor visible at the start of a touch; returning
 * false lets the field still handle that touch itself.
 */
package com.renritra.billexpert.main.fragment;

import android.view.MotionEvent;
import android.view.View;

class ShopSearchTouchListener implements View.OnTouchListener {


    final ShopSearchListActivity activity;

    ShopSearchTouchListener(ShopSearchListActivity a) {
        this.activity = a;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            activity.searchEdit.setCursorVisible(true);
        }
        return false;
    }
}
