/*
 * Parses the menu response into the fragment's option list, shows the invoice title of the item
 * marked Y, and closes the loading dialog.
 */
package com.renritra.billexpert.main.fragment;

import com.android.volley.Response;
import com.renritra.billexpert.http.JsonParser;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.OrderOptions;

import java.util.ArrayList;

import org.json.JSONObject;

class MenuResponseListener implements Response.Listener<JSONObject> {
	final MenuFragment fragment;

	MenuResponseListener(MenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(JSONObject response) {
		parseMenu(response);
	}

	public void parseMenu(JSONObject response){
		// Reset first, so a failed login check leaves an empty list rather than the previous one.
		fragment.menuItems = new ArrayList<OrderOptions>();
		LogUtils.debug(MenuFragment.TAG, "response = " + response.toString());
		if (DeviceUtils.checkLoginResult(response, fragment.activity)) {
			fragment.menuItems = JsonParser.parseReceipts(response);
		}
		if (fragment.menuItems != null) {
			for (int i = 0; i < fragment.menuItems.size(); i++) {
				// Each item with remark Y overwrites the invoice title, so if several are marked
				// the last one wins.
				if (fragment.menuItems.get(i).remark.equals("Y")) {
					fragment.invoiceTitle = fragment.menuItems.get(i).subtitle;
					fragment.invoiceHead.setText(fragment.invoiceTitle);
				}
			}
		}
		// Runs on every path, whether the response passed or not.
		if (MenuFragment.loadingDialog != null && MenuFragment.loadingDialog.isShowing()) {
			MenuFragment.loadingDialog.dismiss();
		}
	}
}
