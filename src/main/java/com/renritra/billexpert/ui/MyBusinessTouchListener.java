/*
 * Starts the activity's nav animation when a touch is released. It returns true for every action,
 * so the view consumes the whole gesture and no click listener on it fires.
 */
package com.renritra.billexpert.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 我的商家菜单触摸listener
 */
class MyBusinessTouchListener implements View.OnTouchListener {

    private final MyBusinessCategoryActivity activity;

    MyBusinessTouchListener(MyBusinessCategoryActivity activity){
        this.activity=activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                this.activity.animateNav();
                break;
        }
        return true;
    }
}
