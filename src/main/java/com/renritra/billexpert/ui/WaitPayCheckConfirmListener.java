package com.renritra.billexpert.ui;

import android.content.DialogInterface;

import com.renritra.billexpert.support.LogUtils;

/**
 * 等待订单页面确认listener
 */
class WaitPayCheckConfirmListener implements DialogInterface.OnClickListener {

    private final WaitPayActivity activity;

    private final boolean multiSelect;

    WaitPayCheckConfirmListener(final WaitPayActivity activity,final boolean multiSelect){
        this.activity=activity;
        this.multiSelect=multiSelect;

    }

    /**
     * Reverts picks made in the dialog. Multi-select toggles each recorded position back; single
     * select restores the adapter to selectedVoucher.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // 解析操作记录
        if (this.multiSelect) {

            if (activity.selectedCouponIds != null && activity.selectedCouponIds.size() > 0) {

                int len = activity.cashCoupons.size();

                for (int j = 0; j < activity.selectedCouponIds.size(); j++) {
                    int index = activity.selectedCouponIds.get(j);
                    LogUtils.debug(WaitPayActivity.TAG,
                            "index = " + index + " ,length = " + len);
                    // Indexes at or beyond the current length are skipped so get cannot throw.
                    // selectedCouponIds itself is left unchanged.
                    if (index < len) {
                        activity.cashCoupons.get(index).isChecked = !activity.cashCoupons.get(index).isChecked;
                    }
                }
            }

        } else {

            // 单选取最后一次操作记录
            activity.couponAdapter.setSelectedCoupon(activity.selectedVoucher);
        }

        activity.couponAdapter.notifyDataSetChanged();
    }
}
