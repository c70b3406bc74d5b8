/*
 * Contract for a ViewPager indicator. It also acts as the page-change listener, can be bound to a
 * pager, optionally with a starting page, can select items and can be refreshed.
 */
package com.renritra.billexpert.view;

import android.support.v4.view.ViewPager;

public interface PagerIndicator extends ViewPager.OnPageChangeListener {
	public void setViewPager(ViewPager viewPager);

	public void setViewPager(ViewPager view, int initialPosition);

	public void setCurrentItem(int item);

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	public void refresh();
}
