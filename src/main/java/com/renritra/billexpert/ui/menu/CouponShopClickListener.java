/*
 * Dialog button handler for a tapped coupon. It opens ShopCardInfoActivity with a LifeInfo whose
 * shop id is taken from the coupon's kind field, passed under the extra key info.
 */
package com.renritra.billexpert.ui.menu;

import android.content.DialogInterface;
import android.content.Intent;

import com.renritra.billexpert.ui.bean.LifeInfo;
import com.renritra.billexpert.ui.bean.OrderDetailInfo;
import com.renritra.billexpert.ui.hotel.ShopCardInfoActivity;

/**
 * 优惠券对话框按钮点击事件监听器<br>
 * 跳转到优惠券对应的商店详情。
 * 
 */
class CouponShopClickListener implements DialogInterface.OnClickListener {
	final CouponListFragment fragment;
	private final OrderDetailInfo coupon;

	CouponShopClickListener(CouponListFragment fragment, OrderDetailInfo coupon) {
		this.fragment = fragment;
		this.coupon = coupon;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(fragment.activity, ShopCardInfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		LifeInfo info = new LifeInfo();
		// Only the shop id is set on the LifeInfo; every other field is left as new LifeInfo()
		// built it.
		info.setShopid(coupon.getKind());
		intent.putExtra("info", info);
		fragment.startActivity(intent);
	}
}
