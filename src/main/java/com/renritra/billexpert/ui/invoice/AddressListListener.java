package com.renritra.billexpert.ui.invoice;

import android.annotation.SuppressLint;
import android.widget.Toast;

import com.android.volley.Response;
import com.renritra.billexpert.http.JsonParser;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.OrderOptions;

import java.util.ArrayList;

import org.json.JSONObject;

class AddressListListener implements Response.Listener<JSONObject> {
	final InvoiceAdressActivity activity;

	AddressListListener(InvoiceAdressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		handleResponse(response);
	}
	
	@SuppressLint("ShowToast")
	public void handleResponse(JSONObject response) {
		LogUtils.debug("InvoiceAddress", "response = " + response.toString());
		if(DeviceUtils.checkLoginResult(response, activity.getParent())) {
			// On success, the static list is replaced by a new object; with no heads the emptied
			// list stays, so that a head added later has a list to join. onAddressesLoaded hands
			// the list to the adapter.
			ArrayList<OrderOptions> heads = JsonParser.parseReceipts(response);
			if (heads != null) {
				InvoiceAdressActivity.invoiceHeads = heads;
			}
		}else{
			String msg = JsonUtils.getString(response, "msg", (String)null);
			Toast.makeText(InvoiceAdressActivity.context, msg, Toast.LENGTH_SHORT).show();
			
		}
		if(InvoiceAdressActivity.invoiceHeads != null) {
			// If several entries carry "Y", the last one wins the selection. Every remark must be
			// non-null.
			for (int i = 0; i < InvoiceAdressActivity.invoiceHeads.size(); i++) {
				if(InvoiceAdressActivity.invoiceHeads.get(i).remark.equals("Y")) {
					activity.adapter.setSelectedIndex(i);
				}
			}
		}
		activity.onAddressesLoaded();
	}
	
}
