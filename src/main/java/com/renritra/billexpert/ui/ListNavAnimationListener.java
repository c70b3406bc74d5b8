package com.renritra.billexpert.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the category panel once its slide-up animation ends.
 */
class ListNavAnimationListener implements Animation.AnimationListener {

    private final View navLayout;

    ListNavAnimationListener(View navLayout) {
        this.navLayout = navLayout;
    }

    ListNavAnimationListener(MyBusinessListActivity activity) {
        this(activity.navLayout);
    }

    ListNavAnimationListener(MoreSearchListActivity activity) {
        this(activity.navLayout);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        navLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
