/*
 * Click listener bound to one tab index: it asks the TabGroupWidgetEx to display that tab, then
 * calls the group's tabSelectedListener if one is set.
 */
package com.renritra.billexpert.view;

import android.content.Context;
import android.view.View;

import com.renritra.billexpert.main.fragment.TabGroupWidgetEx;

class TabClickListener implements View.OnClickListener {
	final TabGroupWidgetEx tabGroup;
	private final int tabIndex;
	private final Context context;
	
	TabClickListener(TabGroupWidgetEx widget,Context context, int tabIndex){
		this.tabGroup=widget;
		this.context=context;
		this.tabIndex=tabIndex;
	}
	
	public void onClick(View v) {
		// Runs on every click, including one on the tab already shown, and the listener is called
		// only after setTabsDisplay returns.
		tabGroup.setTabsDisplay(context, tabIndex);
		if(tabGroup.tabSelectedListener != null)
		{
			tabGroup.tabSelectedListener.onTabSelected(tabIndex);
		}
	}
}
