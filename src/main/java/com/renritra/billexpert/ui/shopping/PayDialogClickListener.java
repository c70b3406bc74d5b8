/*
 * Dialog button handler that routes the click into OrderPayActivity.deleteOrder, reading shopOrder
 * at click time rather than when the listener is built.
 */
package com.renritra.billexpert.ui.shopping;

import android.content.DialogInterface;

/**
 * Any button deletes activity.shopOrder; which is ignored.
 */
class PayDialogClickListener
  implements DialogInterface.OnClickListener
{
  final OrderPayActivity activity;

  PayDialogClickListener(OrderPayActivity activity)
  {
  this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  this.activity.deleteOrder(this.activity.shopOrder);
  }
}
