/*
 * Item-click listener set on the ordered-dishes list. It keeps the owning activity, and its
 * row-tap handler has an empty body.
 */
package com.renritra.billexpert.ui.food;

import android.view.View;
import android.widget.AdapterView;

class FoodMenuItemClickListener implements AdapterView.OnItemClickListener {

	final FoodMenuActivity activity;
	
	FoodMenuItemClickListener(FoodMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

}
