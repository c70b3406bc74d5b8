package com.renritra.billexpert.main.fragment;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

class HomeSearchTouchListener implements View.OnTouchListener{

    /** Binded homeFragment. */
    final HomeFragment homeFragment;

    HomeSearchTouchListener(HomeFragment homeFragment){
        this.homeFragment=homeFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP opens the search screen, so it opens once per tap and not on every move.
        if (MotionEvent.ACTION_UP == event.getAction()){
            Intent intent=new Intent(homeFragment.mainActivity,SearchActivity.class);
            homeFragment.startActivity(intent);
        }
        // Returning false leaves the view's own touch handling in place.
        return false;
    }
}
