/*
 * Shows the start button on the guide pager only while page index 3 is selected and hides it on
 * every other page.
 */
package com.renritra.billexpert.main.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	final GuideIndexActivity guideActivity;
	
	GuidePageChangeListener(GuideIndexActivity guideActivity) {
		this.guideActivity=guideActivity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	// 最后一页显示“开始使用”按钮
	@Override
	public void onPageSelected(int arg0) {
		if (arg0 == 3) {
			guideActivity.findViewById(com.renritra.jiaxinglife.R.id.start_use_btn).setVisibility(View.VISIBLE);
		} else {
			guideActivity.findViewById(com.renritra.jiaxinglife.R.id.start_use_btn).setVisibility(View.GONE);
		}
		// A new finish listener is attached on every page change, replacing the previous one.
		guideActivity.findViewById(com.renritra.jiaxinglife.R.id.start_use_btn).setOnClickListener(new GuideFinishClickListener(this));
	}
}
