/*
 * Routes taps on the home category grid to a screen, chosen by grid position.
 */
package com.renritra.billexpert.main.fragment;

import android.content.Intent;
import android.view.View;

import com.renritra.billexpert.ui.bean.EventMessage;

import de.greenrobot.event.EventBus;

class CategoryClickListener implements CategoryGridAdapter.OnItemClickListener{

    /** Binded homeFragment. */
    final HomeFragment homeFragment;

    CategoryClickListener(HomeFragment homeFragment){
        this.homeFragment=homeFragment;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onItemClick(View view, int position) {
        Intent intent=null;
        // Position 7 opens the full list; position 6 opens no screen and instead posts an
        // EventMessage of type 28 on the EventBus; every other position opens the shop search with
        // the category's name and index as extras.
        if (position==7) {
            intent = new Intent(homeFragment.mainActivity, AllListActivity.class);
        }else{
            if (position==6){
                EventMessage message=new EventMessage();
                message.setType(28);
                EventBus.getDefault().post(message);
                return;
            }
            intent=new Intent(homeFragment.mainActivity,ShopSearchListActivity.class);
            intent.putExtra("position",homeFragment.gridAdapter.getCategoryName(position));
            intent.putExtra("positionid", position);
        }
        homeFragment.mainActivity.startActivity(intent);
    }
}
