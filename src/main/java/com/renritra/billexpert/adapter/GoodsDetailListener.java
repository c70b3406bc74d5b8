/*
 * Row click handler from GoodsAdapter that opens the goods item's introduce URL in
 * ShowWebViewActivity, passing "show" as false.
 */
package com.renritra.billexpert.adapter;

import android.content.Intent;
import android.view.View;

import com.renritra.billexpert.ui.bean.Goods;
import com.renritra.billexpert.ui.web.ShowWebViewActivity;

class GoodsDetailListener implements View.OnClickListener {
	final GoodsAdapter adapter;
	private final Goods goods;

	GoodsDetailListener(GoodsAdapter adapter, Goods goods) {
		this.adapter = adapter;
		this.goods = goods;
	}

	@Override
	public void onClick(View v) {
		adapter.intent = new Intent(adapter.context, ShowWebViewActivity.class);
		// The new-task flag lets the adapter's context start the activity even when that context
		// is not an Activity.
		adapter.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		adapter.intent.putExtra("url", goods.getIntroduceurl());
		adapter.intent.putExtra("show", false);
		adapter.context.startActivity(adapter.intent);
	}
}
