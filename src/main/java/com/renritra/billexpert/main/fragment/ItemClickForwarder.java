/*
 * Passes a click on a NavAdapter item's name view to NavAdapter's static callback with the
 * holder's position at click time, then logs that position.
 */
package com.renritra.billexpert.main.fragment;

import android.view.View;

import com.renritra.billexpert.support.LogUtils;

class ItemClickForwarder implements View.OnClickListener{

    final NavAdapter.ItemHolder holder;

    ItemClickForwarder(NavAdapter.ItemHolder h) {
        this.holder = h;
    }

    @Override
    public void onClick(View v) {
        if(null != NavAdapter.clickListener) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the holder is not
            // bound.
            NavAdapter.clickListener.onItemClick(holder.nameView ,holder.getAdapterPosition());

        }
        LogUtils.debug("PersonalGridAdapter", "textView = "+holder.getAdapterPosition());

    }
}
