/*
 * Closes the guide screen when the start button is tapped, reaching the activity through the page
 * listener that created this handler.
 */
package com.renritra.billexpert.main.fragment;

import android.view.View;

class GuideFinishClickListener implements View.OnClickListener {

	final GuidePageChangeListener pageListener;
	
	GuideFinishClickListener(GuidePageChangeListener pageListener) {
		this.pageListener=pageListener;
	}
	
	@Override
	public void onClick(View v) {
		pageListener.guideActivity.finish();
	}
}
