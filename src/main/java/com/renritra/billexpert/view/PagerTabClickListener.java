/*
 * Click listener fixed to one tab position. A click moves the strip's ViewPager to that page.
 */
package com.renritra.billexpert.view;

import android.view.View;

class PagerTabClickListener implements View.OnClickListener {
	final MxxPagerSlidingTabStrip strip;

	private final int position;

	PagerTabClickListener(MxxPagerSlidingTabStrip strip, int position) {
		this.strip = strip;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		strip.pager.setCurrentItem(position);
	}
}
