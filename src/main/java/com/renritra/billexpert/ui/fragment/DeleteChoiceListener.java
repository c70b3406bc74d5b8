/*
 * Handles a tap on the delete entry of an order's choice dialog. It dismisses that dialog, then
 * asks for confirmation first when delete is true, or deletes the order at once when delete is
 * false.
 */
package com.renritra.billexpert.ui.fragment;

import android.view.View;

import com.renritra.billexpert.ui.bean.ShopOrder;

class DeleteChoiceListener implements View.OnClickListener
{
	final OrdersFragment fragment;
	private final boolean delete;
	private final ShopOrder order;
	
	DeleteChoiceListener(OrdersFragment fragment,boolean delete,ShopOrder order){
		this.fragment = fragment;
		this.delete = delete;
		this.order = order;
	}
	
		@Override
		public void onClick(View v) {
			fragment.deleteDialog.dismiss();
			if (delete) {
				fragment.confirmDelete(order);
			} else {
				fragment.deleteOrder(order);
			}
		}
	}
