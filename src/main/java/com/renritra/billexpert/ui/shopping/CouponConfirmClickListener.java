/*
 * Dialog button handler that, in coupon mode, flips the isChecked flag of each cash coupon whose
 * position CouponItemClickListener recorded in checkedPositions, and then redraws the coupon list.
 */
package com.renritra.billexpert.ui.shopping;

import android.content.DialogInterface;

import com.renritra.billexpert.support.LogUtils;

class CouponConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final QuickShoppingActivity activity;
  private final boolean couponMode;

  CouponConfirmClickListener(QuickShoppingActivity activity, boolean couponMode)
  {
    this.activity = activity;
    this.couponMode = couponMode;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Nothing is flipped unless coupon mode is on and at least one position is recorded; the
    // adapter is refreshed in every case.
    if ((this.couponMode) && (activity.checkedPositions != null) && (activity.checkedPositions.size() > 0)) {
      int length = activity.cashCoupons.size();
      for (int i = 0; i < activity.checkedPositions.size(); i++) {
        int index = activity.checkedPositions.get(i).intValue();
        LogUtils.debug(QuickShoppingActivity.TAG, "index = " + index + " ," + "length = " + length);
        // Positions at or past the end of the list are skipped, and a position recorded twice is
        // flipped twice.
        if (index < length) {
          activity.cashCoupons.get(index).isChecked=!(activity.cashCoupons.get(index).isChecked) ;
        }
      }
    }
    activity.couponAdapter.notifyDataSetChanged();
  }
}
