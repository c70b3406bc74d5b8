package com.renritra.billexpert.ui.food;

import android.os.Message;
import android.text.TextUtils;

import com.renritra.billexpert.callback.StatusCallback;

/**
 * Handles the init (hot list) request: status errors become code 4, and response bodies are parsed into the
 * owner's goods list.
 */
class PackageGoodsCallback implements StatusCallback {

	final PackageGoodsLoader owner;
	
	PackageGoodsCallback(PackageGoodsLoader owner) {
		this.owner = owner;
	}

	@Override
	public void onStatus(int status, String failure) {
		if (TextUtils.isEmpty(failure)) {
			owner.handler.sendEmptyMessage(4);
		} else {
			Message msg = owner.handler.obtainMessage();
			msg.what = 4;
			msg.obj = failure;
			owner.handler.sendMessage(msg);
		}
	}

	@Override
	public void onFailure(String url) {
		owner.parseGoods(url);

	}

}
