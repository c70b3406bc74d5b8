package com.renritra.billexpert.ui.shopping;

import android.view.animation.Animation;

/**
 * When the add-cart pulse ends, asks the activity (message 1) to fly the item to the cart.
 */
class AddCartScaleListener implements Animation.AnimationListener {

    private final ShopCapureActivity activity;

    AddCartScaleListener(ShopCapureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.handler.sendEmptyMessage(1);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
