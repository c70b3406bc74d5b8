/*
 * Opens a screen for a tapped category in the menu fragment's list.
 */
package com.renritra.billexpert.main.fragment;

import android.content.Intent;
import android.view.View;

import com.renritra.billexpert.ui.MyBusinessCategoryActivity;

class MenuCategoryClickListener implements NavAdapter.ItemClickCallback {

    final MenuFragment fragment;

    MenuCategoryClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onItemClick(View v, int p) {
        Intent intent = null;
        // Position 4 opens the full list marked as myBusiness; any other position opens the
        // category screen with the adapter item and its index, under the same extra keys the home
        // grid uses.
        if (p == 4) {
            intent = new Intent(fragment.activity, AllListActivity.class);
            intent.putExtra("businessType", "myBusiness");
        } else {
            intent = new Intent(fragment.activity,MyBusinessCategoryActivity.class);
            intent.putExtra("position", fragment.menuAdapter.getItem(p));
            intent.putExtra("positionid", p);
        }
        fragment.activity.startActivity(intent);
    }

}
