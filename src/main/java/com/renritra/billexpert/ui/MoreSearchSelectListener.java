/*
 * Handles a tap in the left menu of MoreSearchListActivity. It highlights category i in the right
 * adapter, stores i as categoryIndex, and moves the selected state onto the tapped view.
 */
package com.renritra.billexpert.ui;

import android.view.View;

import com.renritra.billexpert.adapter.NavMenuAdapter;

/**
 * 左侧菜单click
 */
class MoreSearchSelectListener implements NavMenuAdapter.OnItemClickListener {

    private final MoreSearchListActivity activity;

    MoreSearchSelectListener(MoreSearchListActivity activity){
        this.activity=activity;
    }
    @Override
    public void onItemClick(View view, int i, CharSequence charSequence) {
        // 设置右侧按钮高亮
        activity.rightAdapter.selectCategory(i);
        activity.categoryIndex = i;
        activity.rightAdapter.notifyDataSetChanged();

        // Both earlier views are unselected before the new one is marked; selectedView is cleared
        // here but not replaced.
        if (activity.placeholderView != null) {
            activity.placeholderView.setSelected(false);
        }

        if (activity.selectedView != null) {
            activity.selectedView.setSelected(false);
        }

        activity.placeholderView = view;
        activity.placeholderView.setSelected(true);
    }
}
