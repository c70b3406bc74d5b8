/*
 * Banner page click handler that opens ShowHelpPageActivity with the page's index under the
 * "position" extra.
 */
package com.renritra.billexpert.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renritra.billexpert.ui.ShowHelpPageActivity;

class OpenHelpPageListener implements View.OnClickListener{
	final GuideBannerAdapter pagerAdapter;
	 private final int position;

	OpenHelpPageListener(GuideBannerAdapter pagerAdapter, int position) {
		this.pagerAdapter = pagerAdapter;
		this.position = position;
	}

	@Override
	@SuppressLint("ShowToast")
	public void onClick(View view) {
		// Unlike GoodsDetailListener, no new-task flag is added, so this relies on the adapter's
		// context being one that can start activities directly, such as an Activity.
		Intent intent = new Intent(pagerAdapter.context,ShowHelpPageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("position", this.position);
		intent.putExtras(bundle);
		pagerAdapter.context.startActivity(intent);
	}
}
