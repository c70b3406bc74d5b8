/*
 * Turns a hotel quick-bill HotelInfo into a flat JSON object and stores its string in
 * BillPreferences. Each text field is written, with an empty string in place of a null or empty
 * value, so each key is present in the saved text. The state and the current time are added after
 * the text fields.
 */
package com.renritra.billexpert.ui.hotel;

import android.text.TextUtils;

import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.HotelInfo;
import com.renritra.billexpert.util.BillPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelInfoSaver {

	/**
	 * 保存酒店快扫详单信息
	 */
	public static void saveHotelInfo(HotelInfo info) {
		// If a put throws JSONException, the stack trace is printed, and whatever was built up to
		// that point is still logged and saved.
		JSONObject jsonObject = new JSONObject();
		try {
			if (!TextUtils.isEmpty(info.shopid))
				jsonObject.put("shopid", info.shopid);
			else
				jsonObject.put("shopid", "");

			if (!TextUtils.isEmpty(info.shopname))
				jsonObject.put("shopname", info.shopname);
			else
				jsonObject.put("shopname", "");

			if (!TextUtils.isEmpty(info.shoplogo))
				jsonObject.put("shoplogo", info.shoplogo);
			else
				jsonObject.put("shoplogo", "");

			if (!TextUtils.isEmpty(info.mCheckOutCode))
				jsonObject.put("checkoutcode", info.mCheckOutCode);
			else
				jsonObject.put("checkoutcode", "");

			if (!TextUtils.isEmpty(info.address))
				jsonObject.put("address", info.address);
			else
				jsonObject.put("address", "");

			if (!TextUtils.isEmpty(info.shopentityid))
				jsonObject.put("shopentityid", info.shopentityid);
			else
				jsonObject.put("shopentityid", "");

			if (!TextUtils.isEmpty(info.billid))
				jsonObject.put("billid", info.billid);
			else
				jsonObject.put("billid", "");

			if (!TextUtils.isEmpty(info.billid))
				jsonObject.put("billid", info.billid);
			else
				jsonObject.put("billid", "");

			jsonObject.put("state", info.mState);

			// date records when this snapshot was saved, in epoch milliseconds.
			jsonObject.put("date", System.currentTimeMillis());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtils.debug("saveHotelInfo ", jsonObject.toString());
		// Overwrites any bill stored earlier. LogAndFinishListener clears the same preference by
		// storing an empty string.
		BillPreferences.setCheckHotelQuickBill(jsonObject.toString());
	}

}
