/*
 * Volley success handler for deleting an order on OrderPayActivity. It closes the loading dialog
 * and logs the reply. If checkLoginResult accepts the reply, it toasts the server message, or a
 * default success text, and reloads through initPresenter; otherwise it toasts the server message,
 * falling back to the generic error string.
 */
package com.renritra.billexpert.ui.shopping;

import android.widget.Toast;

import com.android.volley.Response;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.jiaxinglife.R;

import org.json.JSONObject;

class OrderDeleteListener
  implements Response.Listener<JSONObject>
{
  final OrderPayActivity activity;

  OrderDeleteListener(OrderPayActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onResponse(JSONObject response)
  {
    handleResponse(response);
  }

  public void handleResponse(JSONObject response)
  {
  // The dialog is closed before the reply is examined, so it goes away whether the delete
  // succeeded or not.
  if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
      this.activity.loadingDialog.dismiss();
  }
  LogUtils.debug(OrderPayActivity.TAG, "response = " + response.toString());
  if (DeviceUtils.checkLoginResult(response, null))
  {
      Toast.makeText(this.activity, JsonUtils.getString(response, "msg", "订单删除成功！"), Toast.LENGTH_LONG).show();
      this.activity.initPresenter();
  }else{
      Toast.makeText(this.activity, JsonUtils.getString(response, "msg", this.activity.getString(R.string.error_message)), Toast.LENGTH_LONG).show();
  }
  }
}
