package com.renritra.billexpert.main.fragment;

import android.view.View;
import android.view.animation.Animation;

/** Hides the navigation panel once its slide-out has finished. */
class NavLayoutAnimationListener implements Animation.AnimationListener {
	final ShopSearchListActivity activity;

	NavLayoutAnimationListener(ShopSearchListActivity activity) {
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
