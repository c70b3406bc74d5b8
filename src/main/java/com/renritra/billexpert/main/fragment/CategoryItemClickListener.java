/*
 * Forwards a grid item click to the listener registered on CategoryGridAdapter, passing the name
 * view and the holder's current adapter position; with no listener set it only logs the position.
 */
package com.renritra.billexpert.main.fragment;

import android.view.View;

import com.renritra.billexpert.support.LogUtils;

class CategoryItemClickListener implements View.OnClickListener {

    final CategoryGridAdapter.CategoryViewHolder holder;

    CategoryItemClickListener(CategoryGridAdapter.CategoryViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (CategoryGridAdapter.clickListener != null) {
            CategoryGridAdapter.clickListener.onItemClick(holder.name, holder.getAdapterPosition());
        }
        LogUtils.debug("HomeGridAdapter", "textView = " + holder.getAdapterPosition());
    }
}
