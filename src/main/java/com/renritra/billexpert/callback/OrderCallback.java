package com.renritra.billexpert.callback;

import com.renritra.billexpert.ui.bean.ShopOrder;

import java.util.ArrayList;

/**
 * Receives loaded orders together with a count, or a count on its own.
 */
public interface OrderCallback {

	/**
	 * Delivers the loaded orders
	 */
	void onOrdersLoaded(ArrayList<ShopOrder> orders, int count);

	/**
	 * Delivers an order count
	 */
	void onOrderCount(int count);

}
