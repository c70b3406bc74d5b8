/*
 * Dialog button handler that passes a flag fixed at construction to
 * QuickShoppingActivity.updateCouponPrice; the dialog and the clicked button are ignored.
 */
package com.renritra.billexpert.ui.shopping;

import android.content.DialogInterface;

class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final QuickShoppingActivity activity;
  private final boolean flag;

  ConfirmClickListener(QuickShoppingActivity activity, boolean flag)
  {
    this.activity = activity;
    this.flag = flag;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.updateCouponPrice(this.flag);
  }
}
