/*
 * Binds a list of OrderDetailInfo records to coupon rows. Each row shows a cash or voucher label,
 * a background chosen from the record's state or from how many integer digits its amount has, an
 * expired marker, the amount, a category line and a formatted date. The list is handed in through
 * setCoupons and read on every getView call, and the static getIntegerDigitCount picks the colour.
 */
package com.renritra.billexpert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renritra.billexpert.support.DataUtils;
import com.renritra.billexpert.ui.bean.OrderDetailInfo;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

public class CouponListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OrderDetailInfo> coupons;
	/**
	 * These values are compared with getStatus(). Only TYPE_CASH is actually tested, so anything
	 * else, TYPE_VOUCHER included, gets the voucher label.
	 */
	private static final String TYPE_VOUCHER = "C";
	private static final String TYPE_CASH = "E";
	/**
	 * STATE_EXPIRED is compared with getIndex(), while STATE_USED is compared with getCount().
	 */
	private static final int STATE_EXPIRED = 1;// 已过期
	private static final int STATE_USED = 2;// 已使用

	public CouponListAdapter(Context context) {
		this.context = context;
	}

	public ArrayList<OrderDetailInfo> getCoupons() {
		return coupons;
	}

	public void setCoupons(ArrayList<OrderDetailInfo> coupons) {
		this.coupons = coupons;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is not asked for items before setCoupons.
		return coupons == null ? 0 : coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.coupon_list_item, null);
		}
		OrderDetailInfo orderDetailInfo = coupons.get(position);
		TextView type = (TextView) convertView
				.findViewById(R.id.coupon_limit_shop);
		if (TYPE_CASH.equals(orderDetailInfo.getStatus())) {
			type.setText(R.string.coupon_cash);
		} else {
			type.setText(R.string.coupon_voucher);
		}

		// 已过期或已使用显示灰色
		View view = convertView.findViewById(R.id.coupon_layout);
		// Used or expired takes precedence over the amount colour. Otherwise one integer digit
		// gives blue, two give yellow and three give red; for example, code "12.50" counts 2 and
		// turns yellow. Any other count sets no background in this call.
		if (STATE_USED == orderDetailInfo.getCount()
				|| orderDetailInfo.getIndex() == STATE_EXPIRED) {
			view.setBackgroundResource(R.drawable.bg_coupon_grey);
		} else {
			if (1 == getIntegerDigitCount(orderDetailInfo.getCode()))
				view.setBackgroundResource(R.drawable.bg_coupon_blue);
			else if (2 == getIntegerDigitCount(orderDetailInfo.getCode()))
				view.setBackgroundResource(R.drawable.bg_coupon_yellow);
			else if (3 == getIntegerDigitCount(orderDetailInfo.getCode()))
				view.setBackgroundResource(R.drawable.bg_coupon_red);
		}

		// 过期显示已过期字样
		if (orderDetailInfo.getIndex() == STATE_EXPIRED
				&& orderDetailInfo.getCount() != STATE_USED)
			convertView.findViewById(R.id.coupon_expire).setVisibility(
					View.VISIBLE);
		else
			convertView.findViewById(R.id.coupon_expire).setVisibility(View.GONE);
		TextView priceIcon = (TextView) convertView
				.findViewById(R.id.coupon_price);
		priceIcon.setText(R.string.price_icon);
		TextView fatVal = (TextView) convertView
				.findViewById(R.id.coupon_money);
		// The amount text is the raw code string, the same one whose digits chose the colour.
		fatVal.setText(orderDetailInfo.getCode());
		((TextView) convertView.findViewById(R.id.coupon_shop))
				.setText(orderDetailInfo.getCategory());
		((TextView) convertView.findViewById(R.id.coupon_limit_condition))
				.setText(String.format(context.getResources().getString(
						R.string.coupon_limit_condit), DataUtils
						.toDateString(orderDetailInfo.getTag())));

		return convertView;
	}

	/**
	 * Counts the digits before the decimal point. Null and empty both give 0, and a string with no
	 * dot gives its full length, so "150" gives 3.
	 */
	public static int getIntegerDigitCount(String val) {
		if (null == val || "".equals(val) || !val.contains("."))
			return null == val ? 0 : val.length();
		String[] parts = val.split("\\.");
		// An integer part equal to zero counts as one digit, so "0.5" and "00.5" both give 1.
		// Integer.valueOf throws NumberFormatException when the integer part is not a number, for
		// example ".5", whose first part is empty.
		if (parts.length > 0 && Integer.valueOf(parts[0]) == 0) {
			return 1;
		}
		// Leading zeros are counted here: "012.5" parses to 12, which is not zero, and so returns
		// 3.
		return parts[0].length();
	}
}
