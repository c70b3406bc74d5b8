/*
 * Page-change listener for the coupon pager. While a page is being scrolled, it puts the first
 * child of the activity's tabLayout back to zero vertical translation; the other two callbacks do
 * nothing.
 */
package com.renritra.billexpert.ui.menu;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

/**
 * 优惠券界面页面滑动事件监听器<br>
 * 还原顶部标签栏因页面滑动带来的位移量。
 * 
 */
class CouponPageChangeListener implements ViewPager.OnPageChangeListener {
	final CouponFragmentActivity activity;

	CouponPageChangeListener(CouponFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The set is skipped when the offset is already zero, so most scroll frames change
		// nothing.
		if (((ViewGroup) activity.tabLayout).getChildAt(0).getTranslationY() != 0.0f)
			((ViewGroup) activity.tabLayout).getChildAt(0).setTranslationY(0.0f);
	}

	@Override
	public void onPageSelected(int position) {
	}
}
