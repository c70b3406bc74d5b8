/*
 * Dialog button handler for the coupon picker of QuickAlipayActivity. In multi-select mode it
 * toggles once more each cash coupon position recorded in checkedPositions, reverting what
 * QuickAlipayItemClickListener toggled. It then refreshes couponListAdapter in either mode.
 */
package com.renritra.billexpert.ui;

import android.content.DialogInterface;

import com.renritra.billexpert.support.LogUtils;

class QuickAlipayCheckConfirmListener implements DialogInterface.OnClickListener{


    private final QuickAlipayActivity activity;

    private final boolean multiSelect;

    QuickAlipayCheckConfirmListener(final QuickAlipayActivity activity,final boolean multiSelect){
        this.activity=activity;
        this.multiSelect=multiSelect;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // 解析操作记录
        if (this.multiSelect) {
            if (activity.checkedPositions != null
                    && activity.checkedPositions.size() > 0) {
                int len = activity.cashCoupons.size();
                // Each recorded click is reverted once, so a position clicked twice is toggled
                // twice here and ends where it started.
                for (int j = 0; j < activity.checkedPositions.size(); j++) {
                    int index = activity.checkedPositions.get(j);
                    LogUtils.debug("QuickAlipayActivity" , "index = "
                            + index + " ,length = " + len);
                    // Positions at or beyond the current coupon count are skipped so get cannot
                    // throw; checkedPositions is not cleared here.
                    if (index < len) {
                        activity.cashCoupons.get(index).isChecked =
                                !activity.cashCoupons.get(index).isChecked;
                    }
                }
            }

        }

        activity.couponListAdapter.notifyDataSetChanged();
    }
}
