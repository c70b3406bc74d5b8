/*
 * Passes a click on the list footer to the owning XListView's onFooterClicked.
 */
package com.renritra.billexpert.view;

import android.view.View;

class ListFooterClickListener implements View.OnClickListener {
	final XListView listView;
	
	ListFooterClickListener(XListView listView){
		this.listView = listView;
	}
	
	@Override
	public void onClick(View v) {
		listView.onFooterClicked();
	}
}
