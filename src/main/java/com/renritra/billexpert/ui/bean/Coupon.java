/*
 * Serializable coupon record holding a type code, a face value, a favorite id, a title and a
 * public checked flag for selection lists. Equality rests on favoriteId alone.
 */
package com.renritra.billexpert.ui.bean;

import java.io.Serializable;

public class Coupon implements Serializable {
	/**
	 * The two type codes defined here; setCoupontype stores any string without checking it against
	 * them.
	 */
	public static final String COUPON_TYPE_C = "C";
	public static final String COUPON_TYPE_E = "E";
	private static final long serialVersionUID = 1L;
	private String coupontype;
	// 优惠券面额信息
	private double couponprice;
	// 取出优惠券的ID
	private String favoriteId;
	// 优惠券信息
	private String infoTitle;
	// 标记是否已选中
	public boolean isChecked = false;

	public String getCoupontype() {
		return coupontype;
	}

	public void setCoupontype(String coupontype) {
		this.coupontype = coupontype;
	}

	public double getCouponprice() {
		return couponprice;
	}

	public void setCouponprice(double couponprice) {
		this.couponprice = couponprice;
	}

	public String getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(String favoriteId) {
		this.favoriteId = favoriteId;
	}

	public String getInfoTitle() {
		return infoTitle;
	}

	public void setInfoTitle(String infoTitle) {
		this.infoTitle = infoTitle;
	}

	@Override
	public boolean equals(Object o) {
		// Compares the other coupon's favoriteId with this one. Two coupons with the same
		// favoriteId are therefore equal whatever their price, type or checked state.
		Coupon coupon = (Coupon) o;

		return coupon.favoriteId.equals(this.favoriteId);
	}
}
