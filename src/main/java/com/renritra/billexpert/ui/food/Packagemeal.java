/*
 * Serializable holder for a meal: a "packagegoodsg" string, a people value and its list of dishes.
 */
package com.renritra.billexpert.ui.food;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Packagemeal implements Serializable {

	private static final long serialVersionUID = 1L;
	private String packagegoodsg;
	/**
	 * Starts as an empty string and the dish list starts empty, so new instances return no nulls
	 * until a setter stores one.
	 */
	private String people = "";
	private List<Packagegoods> goodsList = new ArrayList<Packagegoods>();

	public String getPackagegoodsg() {
		return packagegoodsg;
	}

	public void setPackagegoodsg(String packagegoodsg) {
		this.packagegoodsg = packagegoodsg;
	}

	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}

	public List<Packagegoods> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<Packagegoods> goodsList) {
		this.goodsList = goodsList;
	}

}
