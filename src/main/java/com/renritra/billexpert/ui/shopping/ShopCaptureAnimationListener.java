/*
 * Reacts to the end of an animation on the capture screen. It hides the animated view and shows
 * the order's total goods count in the tip text. It then refreshes the price and posts message 2
 * to the activity's handler 200 ms later.
 */
package com.renritra.billexpert.ui.shopping;

import android.view.View;
import android.view.animation.Animation;

class ShopCaptureAnimationListener implements Animation.AnimationListener {

    final ShopCapureActivity activity;
    private final View view;

    ShopCaptureAnimationListener(ShopCapureActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.INVISIBLE);

        // Concatenating an empty string passes text, not an int that setText would read as a
        // resource id.
        activity.scanTipView.setText(activity.order.getGoodstotalnum() + "");

        activity.updatePrice();
        activity.handler.sendEmptyMessageDelayed(2, 200);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
