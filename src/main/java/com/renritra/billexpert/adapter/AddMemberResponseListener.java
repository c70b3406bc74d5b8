/*
 * Handles the reply to a join-membership request. It updates the LifeInfo at the captured position
 * and refreshes the list, so the row's button switches to the cancel state.
 */
package com.renritra.billexpert.adapter;

import android.widget.Toast;

import com.android.volley.Response;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;

import org.json.JSONObject;

class AddMemberResponseListener implements Response.Listener<JSONObject> {
	final AddMemberClickListener listener;
	private final int position;

	AddMemberResponseListener(AddMemberClickListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void onResponse(JSONObject response) {
		handleResponse(response);
	}
	
	public void handleResponse(JSONObject response) {
		if (DeviceUtils.checkLoginResult(response, null)) {
			Toast.makeText(LifeInfoAdapter.context, "加入会员成功！", Toast.LENGTH_SHORT).show();
			JSONObject jsonObject = JsonUtils.optJSONObject(response, "getmembercard", (JSONObject)null);
			// position was captured when the row was bound, so this relies on the adapter's list
			// not having been replaced or reordered since the click.
			listener.adapter.lifeInfos.get(position).setMembercard(
					JsonUtils.optString(jsonObject, "membercard", null));
			// Any state other than "0" makes LifeInfoAdapter.getView draw the cancel button.
			listener.adapter.lifeInfos.get(position).setMemberstate("1");//加入会员成功 更变状态
			listener.adapter.notifyDataSetChanged();
		} else {
			// Shows the server's message when present, otherwise the default failure text.
			String msg = JsonUtils.optString(response, "msg", "加入会员失败！");
			Toast.makeText(LifeInfoAdapter.context, msg, Toast.LENGTH_SHORT).show();
		}
		
		// Runs on both outcomes, so the dialog opened by AddMemberClickListener is closed either
		// way.
		if (listener.adapter.progressDialog != null && listener.adapter.progressDialog.isShowing())
			listener.adapter.progressDialog.dismiss();
	}
	

}
