/*
 * Plain record of a dish name, count and price, set through public fields or the full constructor.
 */
package com.renritra.billexpert.ui.food;

public class OrderItem {
	public String name;
	public int count;
	public double price;

	public OrderItem() {
	}

	/**
	 * The third argument, count2, is stored as price.
	 */
	public OrderItem(String name, int count, double count2) {
		this.name = name;
		this.count = count;
		this.price = count2;
	}
}
