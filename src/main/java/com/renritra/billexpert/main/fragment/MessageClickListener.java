/*
 * Opens the message screen from the home fragment, building the intent on its host activity and
 * starting it through the fragment.
 */
package com.renritra.billexpert.main.fragment;

import android.content.Intent;
import android.view.View;

import com.renritra.billexpert.ui.MyMessageActivity;

class MessageClickListener implements View.OnClickListener{


    final HomeFragment homeFragment;

    MessageClickListener(HomeFragment homeFragment){
        this.homeFragment=homeFragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent(homeFragment.mainActivity,MyMessageActivity.class);
        homeFragment.startActivity(intent);
    }
}
