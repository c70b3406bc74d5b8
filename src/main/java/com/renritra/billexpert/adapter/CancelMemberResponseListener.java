/*
 * Handles the JSON reply to a cancel request. When DeviceUtils.checkLoginResult accepts the reply,
 * it toasts success, sets the row at the stored position to member state "0" and refreshes the
 * list. Otherwise it toasts the reply's "msg" field, or a default failure text.
 */
package com.renritra.billexpert.adapter;

import android.widget.Toast;

import com.android.volley.Response;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.ui.bean.LifeInfo;

import org.json.JSONObject;

class CancelMemberResponseListener implements Response.Listener{
	final CancelMemberClickListener parent;
	private final int position;
	CancelMemberResponseListener(CancelMemberClickListener cancelMemberClickListener,
			int position) {
		 this.parent=cancelMemberClickListener;
		 this.position=position;
	}

	@Override
	public void onResponse(Object arg0) {
		JSONObject obj = (JSONObject) arg0;
		handleResponse(obj);
	}

	public void handleResponse(JSONObject obj) {
		if (DeviceUtils.checkLoginResult(obj, null)) {
			Toast.makeText(LifeInfoAdapter.context, "取消会员成功！", Toast.LENGTH_SHORT)
					.show();
			((LifeInfo) parent.adapter.lifeInfos.get(position)).setMemberstate("0");
			parent.adapter.notifyDataSetChanged();
		} else {
			String msg = JsonUtils.getStringOrDefault(obj, "msg", "取消会员失败！");
			Toast.makeText(LifeInfoAdapter.context, msg, Toast.LENGTH_SHORT).show();
		}
		// Runs after either branch, so the dialog opened by the click closes whatever the outcome.
		if(parent.adapter.progressDialog != null&&parent.adapter.progressDialog.isShowing()) {
			parent.adapter.progressDialog.dismiss();
        }
	}
}
