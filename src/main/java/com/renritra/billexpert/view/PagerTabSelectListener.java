/*
 * Click listener that holds one tab index. On a click it sets the strip's ViewPager to that index,
 * just as PagerTabClickListener does.
 */
package com.renritra.billexpert.view;

import android.view.View;

class PagerTabSelectListener implements View.OnClickListener {
	final MxxPagerSlidingTabStrip strip;

    private final int position;

    PagerTabSelectListener(MxxPagerSlidingTabStrip strip, int position) {
    	this.strip = strip;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        strip.pager.setCurrentItem(position);
    }
}
