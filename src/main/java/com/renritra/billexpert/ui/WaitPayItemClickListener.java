package com.renritra.billexpert.ui;

import android.view.View;
import android.widget.AdapterView;

import com.renritra.billexpert.support.LogUtils;

class WaitPayItemClickListener implements AdapterView.OnItemClickListener {

    private final WaitPayActivity activity;

    private final boolean multiSelect;

    WaitPayItemClickListener(WaitPayActivity waitPayActivity,boolean multiSelect){

        this.activity=waitPayActivity;

        this.multiSelect = multiSelect;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        LogUtils.debug(WaitPayActivity.TAG,
                "position = " + i);

        // 选中记录
        if (this.multiSelect) {
            // Toggles position i and appends it to selectedCouponIds with no de-duplication, so the
            // check-confirm listener toggles it back once per recorded click. Single select
            // replaces the adapter's chosen coupon.
            activity.cashCoupons.get(i).isChecked = !activity.cashCoupons.get(i).isChecked;

            // 记录勾选
            activity.selectedCouponIds.add(i);

        } else {
            activity.couponAdapter.setSelectedCoupon(activity.voucherCoupons.get(i));
        }

        activity.couponAdapter.notifyDataSetChanged();
    }
}
