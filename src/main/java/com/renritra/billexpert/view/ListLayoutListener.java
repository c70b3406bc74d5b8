/*
 * A one-time layout listener: after the first global layout it copies the height of the
 * XListView's measured view into measuredViewHeight, then unregisters itself.
 */
package com.renritra.billexpert.view;

import android.view.ViewTreeObserver;

class ListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final XListView listView;
	
	ListLayoutListener(XListView listView){
		this.listView=listView;
	}
	
	public void onGlobalLayout() {
		listView.measuredViewHeight = listView.measuredView.getHeight();
		ViewTreeObserver observer = listView.getViewTreeObserver();
		// Removing itself stops later layouts from overwriting the stored height.
		observer.removeGlobalOnLayoutListener(this);
	}
}
