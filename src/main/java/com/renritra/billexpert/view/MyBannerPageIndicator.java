/*
 * Shows a banner's page position and title next to a ViewPager whose adapter must be a
 * NewsPagerAdapter. setViewPager registers this view as the pager's page-change listener, and
 * refresh caches the adapter and writes the total count. On each page selection, setCurrentItem
 * writes the one-based index and the adapter's title into TextViews held by an internal
 * BannerLinearLayout. An outside listener gets each page event after this view has handled it.
 * setViewPager must run before setCurrentItem, which throws until a pager is bound.
 */
package com.renritra.billexpert.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.renritra.billexpert.adapter.NewsPagerAdapter;
import com.renritra.billexpert.ui.bean.LifeGroupNews;
import com.renritra.jiaxinglife.R;

public class MyBannerPageIndicator extends HorizontalScrollView implements PagerIndicator {

	/**
	 * Optional outside listener; each page callback is forwarded to it only when it is non-null.
	 */
	private ViewPager.OnPageChangeListener mListener;
	
	private final BannerLinearLayout mTabLayout;

	private int current;

	private ViewPager mViewPager;

	private TextView mTitleTextView;

	private TextView pages;

	private NewsPagerAdapter mAdapter;

	private Runnable mTabSelector;

	public MyBannerPageIndicator(Context context) {
		this(context, null);
	}

	public MyBannerPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		setHorizontalScrollBarEnabled(false);

		mTabLayout = new BannerLinearLayout(context);
		// The title and total-count labels are looked up once here, while the current-number label
		// is looked up again on every setCurrentItem.
		mTitleTextView = (TextView) mTabLayout.findViewById(R.id.notify_view_text);
		pages = (TextView) mTabLayout.findViewById(R.id.all_image_num);
		addView(mTabLayout);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A pending selector is posted again on attach and removed on detach, so it does not run
		// while the view is off the window.
		if (mTabSelector != null) {
			post(mTabSelector);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(arg0);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if (mListener != null) {
			mListener.onPageScrolled(arg0, arg1, arg2);
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		// The labels are updated before forwarding, so the outside listener sees them already
		// changed.
		setCurrentItem(arg0);
		if (mListener != null) {
			mListener.onPageSelected(arg0);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again does nothing; binding a different one first clears this
		// listener from the old pager.
		if (mViewPager != view) {
			if (mViewPager != null) {
				mViewPager.setOnPageChangeListener(null);
			}

			// Binding requires view.getAdapter() to be non-null, because refresh() casts that
			// result to NewsPagerAdapter.
			if (view.getAdapter() == null) {
				throw new IllegalStateException(
						"ViewPager does not have adapter instance.");
			}
			mViewPager = view;
			view.setOnPageChangeListener(this);
			refresh();
		}
	}
	
	/**
	 * Call this when the Adapter has finished having datas added/removed to
	 * it. Needed to update the ViewPager and the title.
	 */
	@Override
	public void refresh() {
		mAdapter = (NewsPagerAdapter) mViewPager.getAdapter();

		// The count label gets a slash prefix, e.g. 5 items give "/5", which reads together with
		// the current-number label.
		int count = mAdapter.getCount();
		pages.setText("/" + String.valueOf(count));
		// Clamps current to the last index, e.g. current 7 with count 5 becomes 4 (0 while empty).
		if (current >= count) {
			current = Math.max(count - 1, 0);
		}
		
		setCurrentItem(current);
		requestLayout();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException(
					"ViewPager has not been bound.");
		}
		current = item;
		mViewPager.setCurrentItem(item);
		TextView lable = (TextView)  mTabLayout.findViewById(R.id.news_image_pager);
		// Labels are one-based, so index 0 shows "1" beside "/5". mAdapter must already be set by
		// refresh, which setViewPager calls.
		String str = String.valueOf(item+1);
		lable.setText(str);
		mTitleTextView.setText(mAdapter.getTitle(item));
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public void setTitle(SparseArray<LifeGroupNews> bean,int position) { 
		if(bean==null || bean.size()==0)return;
		LifeGroupNews b = new LifeGroupNews();
		// valueAt indexes by storage order, not by key, so position must lie in 0..size()-1.
		b=bean.valueAt(position);
		if(b!=null)
			mTitleTextView.setText(b.getTitle());
		pages.setText("/" + String.valueOf(bean.size()));
	}
	
}
