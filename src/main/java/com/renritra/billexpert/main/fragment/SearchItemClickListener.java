/*
 * Applies a nav menu tap to the search screen: the tapped position becomes the selected category
 * in both the right adapter and selectedIndex, then the list redraws.
 */
package com.renritra.billexpert.main.fragment;

import android.view.View;

import com.renritra.billexpert.adapter.NavMenuAdapter;

class SearchItemClickListener implements NavMenuAdapter.OnItemClickListener {

	final ShopSearchListActivity activity;

	SearchItemClickListener(final ShopSearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(View view, int position, CharSequence text) {
		activity.rightAdapter.selectCategory(position);
		activity.selectedIndex = position;
		activity.rightAdapter.notifyDataSetChanged();
	}
}
