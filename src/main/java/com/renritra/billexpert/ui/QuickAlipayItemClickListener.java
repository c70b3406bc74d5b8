/*
 * Handles a tap on a coupon row in QuickAlipayActivity. In multi-select mode it toggles
 * cashCoupons at position i and appends i to checkedPositions. Otherwise it makes voucherCoupons
 * at i the adapter's selected coupon.
 */
package com.renritra.billexpert.ui;

import android.view.View;
import android.widget.AdapterView;

class QuickAlipayItemClickListener implements AdapterView.OnItemClickListener{

    private final QuickAlipayActivity activity;

    private final boolean multiSelect;      //是否多选

    QuickAlipayItemClickListener(QuickAlipayActivity activity,boolean isMult){
        this.activity=activity;
        this.multiSelect=isMult;

    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //选中记录
        if(this.multiSelect){
            activity.cashCoupons.get(i).isChecked = !activity.cashCoupons.get(i).isChecked;
            //记录勾选
            activity.checkedPositions.add(i);
        }else{
            activity.couponListAdapter.setSelectedCoupon(activity.voucherCoupons.get(i));
        }
        activity.couponListAdapter.notifyDataSetChanged();
    }
}
