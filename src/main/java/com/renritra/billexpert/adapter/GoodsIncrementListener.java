/*
 * Click handler for an item's increase button: unless the adapter's running unit count has reached
 * its limit, it adds one unit of the item at its stored position and raises both that item's
 * subtotal and the adapter total by its pay price.
 */
package com.renritra.billexpert.adapter;

import android.view.View;
import android.widget.Toast;

import com.renritra.billexpert.ui.bean.Goods;

class GoodsIncrementListener implements View.OnClickListener {
	private final int position;
	final GoodsListAdapter adapter;

	GoodsIncrementListener(GoodsListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The limit is checked against the adapter-wide counter, so it caps units added through
		// all items together, not per item.
		if (adapter.selectedPosition >= adapter.quantity) {
			Toast.makeText(adapter.context, "商品数量超过限制，添加失败！", Toast.LENGTH_SHORT).show();
		} else {
			// 计算总价
			Goods goods = adapter.goodsList.get(position);
			goods.setGoodscount(goods.getGoodscount() + 1);
			adapter.totalPrice += goods.getPayprice();
			goods.setGoodsSubPrivce(goods.getGoodsSubPrivce() + goods.getPayprice());
			adapter.selectedPosition += 1;
			// Refresh the list first, then notify the listener with true to report that an
			// increase happened.
			adapter.notifyDataSetChanged();
			adapter.listener.onChanged(true);
		}
	}
}
