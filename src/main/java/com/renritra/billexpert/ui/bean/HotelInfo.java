/*
 * Serializable hotel order record kept in public fields: shop details, bill details, a goods list,
 * price and check-out code strings, a take method, a long value and a state code. Integer
 * constants name the values 1 to 6.
 */
package com.renritra.billexpert.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HotelInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<Goods> mGoodList;
	public String shopname;
	public String shopid;
	public String address;
	public String phone;
	public String shopentityid;
	public String shoplogo;
	public String billimg;
	public String billid;
	public String mPrice, mCheckOutCode;
	/**
	 * takemethod, mData and mState all start at 0.
	 */
	public int takemethod = 0;
	public long mData = 0;
	public int mState = 0;

	public int getTakemethod() {
		return takemethod;
	}

	public void setTakemethod(int takemethod) {
		this.takemethod = takemethod;
	}

	/**
	 * SUBMIT_MSG through CHECK_OUT_SUCCESS are the consecutive codes 1 to 6; mState defaults to 0,
	 * which lies outside this set.
	 */
	public static final int SUBMIT_MSG = 1;
	public static final int CONFIRM_MSG = 2; // 开房成功msg
	public static final int CONFIRM_FAILURE = 3; // 开房失败msg
	public static final int CONFIRMING_MSG = 4; // 开房确认msg
	public static final int CHECK_OUT_OVER = 5; // 退房则为过期
	public static final int CHECK_OUT_SUCCESS = 6;

}
