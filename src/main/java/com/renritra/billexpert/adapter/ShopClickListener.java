/*
 * Opens a shop when its row is tapped. With no shop web address, it starts ShopCardInfoActivity
 * carrying the LifeInfo as the "info" extra. Otherwise it starts ShowWebViewActivity carrying the
 * address as the "url" extra. Both go through the adapter's static context.
 */
package com.renritra.billexpert.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.renritra.billexpert.ui.bean.LifeInfo;
import com.renritra.billexpert.ui.hotel.ShopCardInfoActivity;
import com.renritra.billexpert.ui.web.ShowWebViewActivity;

class ShopClickListener implements View.OnClickListener{
	final LifeInfoAdapter adapter;
	private final LifeInfo lifeInfo;

	ShopClickListener(LifeInfoAdapter lifeInfoAdapter, LifeInfo lifeInfo) {
		this.adapter = lifeInfoAdapter;
		this.lifeInfo = lifeInfo;
	}

	@Override
	public void onClick(View arg0) {
		if (TextUtils.isEmpty(lifeInfo.getShophttp())) {
			Intent intent = new Intent(LifeInfoAdapter.context,
					ShopCardInfoActivity.class);
			intent.putExtra("info", lifeInfo);
			LifeInfoAdapter.context.startActivity(intent);
		} else {
			Intent intent = new Intent(LifeInfoAdapter.context,
					ShowWebViewActivity.class);
			// Android requires this flag when an activity is started from a context that is not an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("url", lifeInfo.getShophttp());
			LifeInfoAdapter.context.startActivity(intent);
		}
	}
}
