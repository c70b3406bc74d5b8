/*
 * Click handler for one tab of TabGroupWidgetEx: it checks that tab's index in the bar, then
 * reports the index to the bar's listener if one is set.
 */
package com.renritra.billexpert.main.fragment;

import android.view.View;

/**
 * 控制底栏的切换
 */
class TabClickListener implements View.OnClickListener {
    final TabGroupWidgetEx tabGroup;
    
    private final int tabIndex;
    
    TabClickListener(TabGroupWidgetEx tabGroupWidget, int tabIndex) {
        this.tabGroup = tabGroupWidget;
        this.tabIndex = tabIndex;
    }
    
    @Override
    public void onClick(View v) {
        tabGroup.setTabsDisplay(tabGroup.getContext(), tabIndex);
        
        if (tabGroup.tabSelectedListener != null) {
            tabGroup.tabSelectedListener.onTabSelected(tabIndex);
        }
    }
    
}
