/*
 * Minus-button handler for a cart row: it takes one unit off the goods item and lowers the
 * adapter's total and the row subtotal by the unit pay price. The row is dropped when its count
 * reaches zero.
 */
package com.renritra.billexpert.adapter;

import android.view.View;

import com.renritra.billexpert.ui.bean.Goods;

class CartMinusListener implements View.OnClickListener {
	private final int position;
	final GoodsListAdapter cartAdapter;

	CartMinusListener(GoodsListAdapter cartAdapter, int position) {
		this.cartAdapter = cartAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		Goods goods = cartAdapter.goodsList.get(position);
		goods.setGoodscount(goods.getGoodscount() - 1);
		cartAdapter.totalPrice = cartAdapter.totalPrice - goods.getPayprice();
		cartAdapter.selectedPosition = cartAdapter.selectedPosition - 1;
		// Example: count 2, pay price 5.0 and subtotal 10.0 become count 1 and subtotal 5.0; a
		// second click reaches 0 and removes the row instead of updating its subtotal.
		if (goods.getGoodscount() <= 0) {
			cartAdapter.goodsList.remove(position);
		} else {
			goods.setGoodsSubPrivce(goods.getGoodsSubPrivce() - goods.getPayprice());
		}

		cartAdapter.listener.onChanged(false);
		cartAdapter.notifyDataSetChanged();
	}
}
