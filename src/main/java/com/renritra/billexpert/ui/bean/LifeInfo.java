package com.renritra.billexpert.ui.bean;

import java.io.Serializable;

/**
 * 商家（生活圈）信息，通过 Intent 传递。isShopMember 表示当前所在商家是否已关注。
 */
public class LifeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String shopid;
	private String shopname;
	private String shoplogo;
	private String address;
	private String phone;
	private String introduction;
	private String membercard;
	private String memberstate;
	private String couponnum;
	private String integrate;
	private String scardnoqrurl;
	private String shophttp;
	private String[] shopAdpictrue;
	public boolean isShopMember;

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getShoplogo() {
		return shoplogo;
	}

	public void setShoplogo(String shoplogo) {
		this.shoplogo = shoplogo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getMembercard() {
		return membercard;
	}

	public void setMembercard(String membercard) {
		this.membercard = membercard;
	}

	public String getMemberstate() {
		return memberstate;
	}

	public void setMemberstate(String memberstate) {
		this.memberstate = memberstate;
	}

	public String getCouponnum() {
		return couponnum;
	}

	public void setCouponnum(String couponnum) {
		this.couponnum = couponnum;
	}

	public String getIntegrate() {
		return integrate;
	}

	public void setIntegrate(String integrate) {
		this.integrate = integrate;
	}

	public String getScardnoqrurl() {
		return scardnoqrurl;
	}

	public void setScardnoqrurl(String scardnoqrurl) {
		this.scardnoqrurl = scardnoqrurl;
	}

	public String getShophttp() {
		return shophttp;
	}

	public void setShophttp(String shophttp) {
		this.shophttp = shophttp;
	}

	public String[] getShopAdpictrue() {
		return shopAdpictrue;
	}

	public void setShopAdpictrue(String[] shopAdpictrue) {
		this.shopAdpictrue = shopAdpictrue;
	}

	/**
	 * 商家链接（shophttp）
	 */
	public void setUrl(String url) {
		this.shophttp = url;
	}
}
