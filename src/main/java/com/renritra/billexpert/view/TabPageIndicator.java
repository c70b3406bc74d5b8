package com.renritra.billexpert.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager and titled by the adapter's page titles; the tab of
 * the current page is selected. A click on a tab shows its page, and a click on the current tab is
 * reported to the reselected listener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	ViewPager viewPager;
	OnTabReselectedListener tabReselectedListener;
	private final LinearLayout tabLayout;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		viewPager = view;
		view.setOnPageChangeListener(this);
		tabLayout.removeAllViews();
		int count = view.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			TabView tab = new TabView(getContext(), i);
			tab.setText(view.getAdapter().getPageTitle(i));
			tab.setOnClickListener(new TabIndicatorClickListener(this));
			tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		onPageSelected(view.getCurrentItem());
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		tabReselectedListener = listener;
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			tabLayout.getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public interface OnTabReselectedListener {
		void onTabReselected(int position);
	}

	class TabView extends TextView {
		private final int index;

		TabView(Context context, int index) {
			super(context);
			this.index = index;
			setGravity(Gravity.CENTER);
		}

		int getIndex() {
			return index;
		}
	}
}
