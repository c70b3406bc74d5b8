package com.renritra.billexpert.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the category panel once its slide-up animation ends.
 */
class CategoryNavAnimationListener implements Animation.AnimationListener {

    private final MyBusinessCategoryActivity activity;

    CategoryNavAnimationListener(MyBusinessCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.navLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
