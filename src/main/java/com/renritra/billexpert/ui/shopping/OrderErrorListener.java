/*
 * Volley error handler for OrderPayActivity requests: it closes the loading dialog if it is
 * showing and toasts the generic error string, without using any detail from the VolleyError.
 */
package com.renritra.billexpert.ui.shopping;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renritra.jiaxinglife.R;

class OrderErrorListener
  implements Response.ErrorListener
{
  final OrderPayActivity activity;

  OrderErrorListener(OrderPayActivity activity)
  {
      this.activity = activity;
  }

  @Override
  public void onErrorResponse(VolleyError error)
  {
      if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isShowing())) {
      this.activity.loadingDialog.dismiss();
      }
      Toast.makeText(this.activity, this.activity.getString(R.string.error_message), Toast.LENGTH_LONG).show();
  }
}
