/*
 * Handles the invoice-creation reply. An accepted reply either posts event type 12 or shows a
 * toast, depending on the useToast flag given at construction. A rejected reply posts type 11 with
 * the server "msg" or the failure string. Every posted event is the module's shared event
 * instance.
 */
package com.renritra.billexpert.ui;

import android.widget.Toast;

import com.android.volley.Response;

import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.jiaxinglife.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

class MakeInvoiceResponseListener implements Response.Listener {
	final OrderRequestModule activity;
	private final boolean useToast;
	
	MakeInvoiceResponseListener(OrderRequestModule a, boolean useToast) {
		activity = a;
		this.useToast = useToast;
	}
	
	@Override
	public void onResponse(Object t) {
		this.handleMakeInvoiceResponse((JSONObject)t);
	}
	
	public void handleMakeInvoiceResponse(JSONObject response) {
		LogUtils.debug(OrderRequestModule.logTag, "response = " + response.toString());
		if (DeviceUtils.checkLoginResult(response, activity.activity)) {
			// When useToast is true, the server's "msg" takes precedence over the local success
			// text. When it is false, a long Toast is shown directly and no event is posted.
			if (this.useToast) {
				activity.event.setTypeAndMessage(12, 
						JsonUtils.optString(response, "msg", activity.mContext.getResources().getString(R.string.make_invoice_success)));
				EventBus.getDefault().post(activity.event);
			} else {				
				Toast.makeText(activity.mContext, activity.mContext.getResources().getString(R.string.make_invoice_success), Toast.LENGTH_LONG).show();
			}
		} else {
			activity.event.setTypeAndMessage(11, 
					JsonUtils.optString(response, "msg", activity.mContext.getResources().getString(R.string.make_invoice_failure)));
			EventBus.getDefault().post(activity.event);
		}
	}
	
}
