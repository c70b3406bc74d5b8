/*
 * Handles clicks on a TabPageIndicator tab: it moves the indicator's ViewPager to the clicked
 * tab's index and, when that tab was already current, calls tabReselectedListener.
 */
package com.renritra.billexpert.view;

import android.view.View;

class TabIndicatorClickListener implements View.OnClickListener {
	final TabPageIndicator indicator;
	
	TabIndicatorClickListener(TabPageIndicator indicator){
		this.indicator=indicator;
	}
	
	public void onClick(View view) {
		// The clicked view must be a TabView; any other view throws ClassCastException.
		TabPageIndicator.TabView v = (TabPageIndicator.TabView) view;
		// Read before setCurrentItem so a reselect can be detected: clicking index 2 while page 2
		// is shown reports a reselect of 2.
		int oldSelected=indicator.viewPager.getCurrentItem();
		final int newSelected = v.getIndex();
		indicator.viewPager.setCurrentItem(newSelected);
		if ((oldSelected == newSelected) && (indicator.tabReselectedListener != null)) {
			indicator.tabReselectedListener.onTabReselected(newSelected);
		}		
	}
}
