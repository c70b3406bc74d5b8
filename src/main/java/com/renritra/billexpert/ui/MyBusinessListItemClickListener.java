/*
 * When a nav menu entry is tapped, marks that position as selected in the right-hand adapter and
 * stores it as categoryId.
 */
package com.renritra.billexpert.ui;

import android.view.View;

import com.renritra.billexpert.adapter.NavMenuAdapter;

class MyBusinessListItemClickListener implements NavMenuAdapter.OnItemClickListener {

	final MyBusinessListActivity activity;

	MyBusinessListItemClickListener(MyBusinessListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(View v, int position, CharSequence data) {
		this.activity.rightAdapter.selectCategory(position);
		this.activity.categoryId = position;
		// The redraw comes after selectCategory so the new selection is visible.
		this.activity.rightAdapter.notifyDataSetChanged();
	}

}
