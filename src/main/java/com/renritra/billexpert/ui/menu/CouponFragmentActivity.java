/*
 * Hosts the coupon tabs. A ViewPager is fed by CouponPagerAdapter, and a MxxPagerSlidingTabStrip
 * is bound to it below an action bar whose back button finishes the activity. onCreate gives the
 * pager its adapter before handing the pager to the strip. initTabs then styles the strip and
 * attaches CouponPageChangeListener.
 */
package com.renritra.billexpert.ui.menu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.view.MxxPagerSlidingTabStrip;
import com.renritra.jiaxinglife.R;

/**
 * 
 * 优惠券的主要界面
 * 
 */
public class CouponFragmentActivity extends FragmentActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private MxxPagerSlidingTabStrip tabStrip;
	View tabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.coupon_tabs);
		viewPager = (ViewPager) findViewById(R.id.coupon_pager);
		//同时保留3个fragment
		viewPager.setOffscreenPageLimit(3);
		// The adapter receives this activity as well as the support FragmentManager.
		CouponPagerAdapter pagerAdapter = new CouponPagerAdapter(getSupportFragmentManager(),
				this);
		viewPager.setAdapter(pagerAdapter);

		tabStrip = (MxxPagerSlidingTabStrip) findViewById(R.id.main_tab);
		tabStrip.setViewPager(viewPager);
		TextView tittleText = (TextView) findViewById(R.id.action_bar_title);
		tittleText.setText("我的优惠");
		findViewById(R.id.action_bar_back).setOnClickListener(this);
		initTabs();
		BillApplication.getInstance().addActivity(this);
	}

	private void initTabs() {
		// Stored in the field only; nothing else in this class reads it.
		tabLayout = findViewById(R.id.main_tab_layout);
		tabStrip.setTextColor(getResources().getColor(R.color.gray_text));
		tabStrip.setUnderlineColor(getResources().getColor(R.color.red_11));
		tabStrip.setIndicatorColor(getResources().getColor(R.color.red_11));
		// The change listener goes on the strip and is given this activity.
		tabStrip.setOnPageChangeListener(new CouponPageChangeListener(this));
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view registered with this listener.
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			break;

		default:
			break;
		}

	}
}
