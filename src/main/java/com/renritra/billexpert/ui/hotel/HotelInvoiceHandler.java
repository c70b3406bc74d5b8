/*
 * Turns three message codes from HotelInvoiceActivity into UI changes on the thread of its looper:
 * bill loaded, checkout failed and checkout succeeded. OrderResponseListener and
 * OrderErrorListener post the two checkout codes. The load code either refreshes the goods list or
 * shows a bill image instead. Any other code is ignored.
 */
package com.renritra.billexpert.ui.hotel;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.renritra.jiaxinglife.R;

class HotelInvoiceHandler extends Handler {
	final HotelInvoiceActivity activity;

	HotelInvoiceHandler(HotelInvoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == HotelInvoiceActivity.MSG_LOAD_DONE) {
			// 加载成功
			if (activity.hotelInfo.mGoodList == null
					|| activity.hotelInfo.mGoodList.size() == 0) {
				if (!TextUtils.isEmpty(activity.hotelInfo.billimg)) {
					activity.goodsList.setVisibility(View.GONE);
					activity.billImage.setVisibility(View.VISIBLE);
					ImageLoader.ImageListener imageListener = ImageLoader
							.getImageListener(activity.billImage,
									R.drawable.product_list_default_img,
									R.drawable.product_list_default_img);
					activity.imageLoader.get(activity.hotelInfo.billimg,
							imageListener);
					activity.findViewById(R.id.order_price).setVisibility(
							View.GONE);
				} else {
					activity.goodsAdapter.notifyDataSetChanged();
				}

			} else {
				activity.goodsAdapter.notifyDataSetChanged();
			}
			// The total price is set in every load case, formatted with product_price.
			activity.priceText
					.setText(String.format(activity.getResources().getString(
							R.string.product_price), activity.hotelInfo.mPrice));
		} else if (msg.what == HotelInvoiceActivity.MSG_CHECKOUT_FAILED) {
			if (activity.loadingDialog2 != null
					&& activity.loadingDialog2.isShowing()) {
				activity.loadingDialog2.dismiss();
			}
			// obj holds the server's msg text. It is null when OrderErrorListener sent an empty
			// message or the response had no msg.
			String error = (String) msg.obj;
			activity.showInstallDialog(error);
		} else if (msg.what == HotelInvoiceActivity.MSG_UPDATE_VIEW) {
			// 跳转到酒店页面
			if (activity.loadingDialog2 != null
					&& activity.loadingDialog2.isShowing()) {
				activity.loadingDialog2.dismiss();
			}
			// The state is set to 6 before the info is put in the intent, so HotelActivity
			// receives the updated value. finish then removes the invoice screen.
			activity.hotelInfo.mState = 6;
			Intent intent = new Intent(activity, HotelActivity.class);
			intent.putExtra("info", activity.hotelInfo);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
