/*
 * Lists Coupon entries with a radio button each and tracks which one is chosen. In the default
 * mode the single selectedCoupon, matched by favorite id, decides which button is checked. When
 * showChecked is set, each coupon's own isChecked flag is shown instead. toggleCoupon and
 * setSelectedCoupon change the selection, which appears on the next getView pass.
 */
package com.renritra.billexpert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.Coupon;
import com.renritra.billexpert.view.CustomRadioButton;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

public class CouponSelectAdapter extends BaseAdapter {
	private ArrayList<Coupon> coupons;
	private Context context;

	private boolean showChecked;
	private Coupon selectedCoupon;

	public CouponSelectAdapter(Context context) {
		super();
		// Starting with an empty list keeps getCount working before setCoupons. setCoupons must
		// likewise get a non-null list, because getCount calls size() without a check.
		this.coupons = new ArrayList<Coupon>();
		this.context = context;
		showChecked = false;
	}

	public Coupon getSelectedCoupon() {
		return selectedCoupon;
	}

	/**
	 * Passing the coupon that is already selected (same favorite id) clears the selection. Any
	 * other coupon replaces it, and a null argument clears it as well.
	 */
	public void toggleCoupon(Coupon coupon) {
		if (null != selectedCoupon && null != coupon
				&& coupon.getFavoriteId().equals(selectedCoupon.getFavoriteId())) {
			LogUtils.debug("DealsListAdapter", "coupon is not check");
			selectedCoupon = null;
		} else {
			this.selectedCoupon = coupon;
			LogUtils.debug("DealsListAdapter", "coupon is check");
		}
	}

	public void setSelectedCoupon(Coupon coupon) {
		this.selectedCoupon = coupon;
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	public void setCoupons(ArrayList<Coupon> coupons) {
		this.coupons = coupons;
	}

	public boolean getShowChecked() {
		return showChecked;
	}

	public void setShowChecked(boolean showChecked) {
		this.showChecked = showChecked;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.coupon_item,
					null);
		}
		CustomRadioButton checkedTextView = (CustomRadioButton) view
				.findViewById(R.id.coupon_check_box);
		Coupon coupon = coupons.get(position);
		// Every branch sets the checked state explicitly, because a recycled row still carries the
		// previous row's state.
		if (showChecked) {
			checkedTextView.setChecked(coupon.isChecked);
		} else {
			if (null != selectedCoupon
					&& selectedCoupon.getFavoriteId().equals(
							coupon.getFavoriteId())) {
				checkedTextView.setChecked(true);
			} else {
				checkedTextView.setChecked(false);
			}
		}
		((TextView) view.findViewById(R.id.coupon_name)).setText(coupons.get(
				position).getInfoTitle());
		return view;
	}
}
