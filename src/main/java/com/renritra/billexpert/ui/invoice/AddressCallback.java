/*
 * Turns the result of one invoice-head request into changes to the shared static head list and a
 * message for the activity's handler. submitAddress creates one for each edit, delete and
 * set-default request, fixing the request type (1 edit, 2 add, 3 delete, 4 set default), the typed
 * text and the head concerned. onStatus forwards a status text under that type. onFailure parses
 * the reply as JSON, updates the list when result is true, then posts a message. handleMessage
 * reacts to these posts on the main thread.
 */
package com.renritra.billexpert.ui.invoice;

import android.os.Message;
import android.text.TextUtils;

import com.renritra.billexpert.callback.StatusCallback;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.ui.bean.OrderOptions;

import org.json.JSONException;
import org.json.JSONObject;

class AddressCallback implements StatusCallback {
	final InvoiceAdressActivity activity;
	private final int type;
	private final String text;
	private final OrderOptions head;

	AddressCallback(InvoiceAdressActivity activity, int type, String text,
			OrderOptions head) {
		this.activity = activity;
		this.type = type;
		this.text = text;
		this.head = head;
	}

	@Override
	public void onStatus(int statusCode, String statusMsg) {
		// A non-empty status text travels as msg.obj under the request type. Otherwise an empty
		// message of that type is sent, and handleMessage skips its toast but still refreshes the
		// adapter for types 1 to 3.
		if (!TextUtils.isEmpty(statusMsg)) {
			Message msg = InvoiceAdressActivity.handler.obtainMessage();
			msg.what = type;
			msg.obj = statusMsg;
			InvoiceAdressActivity.handler.sendMessage(msg);
		} else {
			InvoiceAdressActivity.handler.sendEmptyMessage(type);
		}
	}

	@Override
	public void onFailure(String content) {
		try {
			JSONObject json = new JSONObject(content);
			if (json.getBoolean("result")) {
				if (type == 2) { // 新增发票抬头
					OrderOptions o = new OrderOptions();
					o.subtitle = text;
					o.remark = "N";
					// The server's invoicedcode becomes the new head's title, which the delete and
					// edit URLs are later built from. null is passed as the fallback when it is
					// missing.
					String code = JsonUtils.getString(json, "invoicedcode",
							(String) null);
					o.title = code;
					InvoiceAdressActivity.invoiceHeads.add(o);
				} else if (type == 3) { // 删除发票抬头
					// This removes the first element equal to head. The activity's delete handler
					// has already shifted the selected index to match.
					InvoiceAdressActivity.invoiceHeads.remove(head);
				} else if (type == 4) { // 设置默认发票抬头
					// A later edit sends each head's remark as isdefault, so the remarks follow the
					// new default.
					for (OrderOptions o : InvoiceAdressActivity.invoiceHeads) {
						o.remark = o == head ? "Y" : "N";
					}
				}
			}
			Message msg = InvoiceAdressActivity.handler.obtainMessage();
			msg.what = type;
			// A successful set-default reply gets a fixed success text. Every other reply must
			// carry msg, or getString throws, the exception is printed and nothing is posted.
			if (type == 4 && json.getBoolean("result")) { // 设置默认发票抬头
				msg.obj = "设置默认发票抬头成功！";
			} else {
				msg.obj = json.getString("msg");
			}
			InvoiceAdressActivity.handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
