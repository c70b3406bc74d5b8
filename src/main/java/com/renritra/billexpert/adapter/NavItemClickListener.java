/*
 * Passes a tap on a menu row to the adapter's item listener with the row's position and text. It
 * then stores the position as selected if the adapter keeps selection.
 */
package com.renritra.billexpert.adapter;

import android.view.View;

class NavItemClickListener implements View.OnClickListener {
	final NavMenuAdapter adapter;
	private final int position;
	
	NavItemClickListener(NavMenuAdapter Orderequest, int position) {
		this.adapter = Orderequest;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		adapter.clickListener.onItemClick(v, position, (CharSequence)adapter.items[position]);
		if(adapter.keepSelection)
			adapter.selectedIndex = position;
	}
}
