/*
 * Positive-button handler of the delete confirmation dialog: it sends the delete request for its
 * order through OrdersFragment.deleteOrder, then dismisses the fragment's current delete dialog.
 */
package com.renritra.billexpert.ui.fragment;

import android.content.DialogInterface;

import com.renritra.billexpert.ui.bean.ShopOrder;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
		final OrdersFragment fragment;
		private final ShopOrder order;

		DeleteConfirmListener(OrdersFragment fragment,ShopOrder order) {
			this.fragment = fragment;
			this.order = order;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			fragment.deleteOrder(order);
			fragment.deleteDialog.dismiss();
		}
}
