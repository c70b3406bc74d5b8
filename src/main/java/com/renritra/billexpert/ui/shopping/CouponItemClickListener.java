/*
 * Coupon list tap handler with two modes fixed at construction: in cash coupon mode it flips the
 * tapped coupon's isChecked flag and records the position for CouponConfirmClickListener;
 * otherwise the adapter toggles the tapped voucher.
 */
package com.renritra.billexpert.ui.shopping;

import android.view.View;
import android.widget.AdapterView;

import com.renritra.billexpert.ui.bean.Coupon;

class CouponItemClickListener
  implements AdapterView.OnItemClickListener
{
  final QuickShoppingActivity activity;
  private final boolean couponMode;

  CouponItemClickListener(QuickShoppingActivity activity, boolean couponMode)
  {
    this.activity = activity;
    this.couponMode = couponMode;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (this.couponMode)
    {
      ((Coupon)activity.cashCoupons.get(position)).isChecked=!((Coupon)activity.cashCoupons.get(position)).isChecked;
      // Added on every tap, so the same position can appear more than once.
      activity.checkedPositions.add(position);
    }else{
      activity.couponAdapter.toggleCoupon((Coupon) activity.voucherCoupons.get(position));
    }
    activity.couponAdapter.notifyDataSetChanged();
  }
}
