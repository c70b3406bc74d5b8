/*
 * Passes each data-change notification from the adapter to the list view, which then recomputes
 * its own height.
 */
package com.renritra.billexpert.view;

import android.database.DataSetObserver;

class DataChangeObserver extends DataSetObserver {
	final AutoResizingListView listView;

	DataChangeObserver(AutoResizingListView listView) {
		this.listView = listView;
	}

	@Override
	public void onChanged() {
		listView.updateHeight();
	}
}
