/*
 * Handles a tap in the left menu of MyBusinessCategoryActivity by highlighting category i in the
 * right adapter and refreshing it; it stores no index and changes no view's selected state.
 */
package com.renritra.billexpert.ui;

import android.view.View;

import com.renritra.billexpert.adapter.NavMenuAdapter;

/**
 * 切换右侧listview
 */
class MyBusinessSelectListener implements NavMenuAdapter.OnItemClickListener {

    private final MyBusinessCategoryActivity activity;

    MyBusinessSelectListener(final MyBusinessCategoryActivity activity){
        this.activity=activity;
    }
    @Override
    public void onItemClick(View view, int i, CharSequence charSequence) {
        // 设置右侧按钮高亮
        this.activity.rightAdapter.selectCategory(i);
        this.activity.rightAdapter.notifyDataSetChanged();
    }
}
