/*
 * Opens the message screen from the menu fragment; the intent is built on the fragment's activity
 * but started through the fragment itself.
 */
package com.renritra.billexpert.main.fragment;

import android.content.Intent;
import android.view.View;

import com.renritra.billexpert.ui.MyMessageActivity;

class MenuMessageClickListener implements View.OnClickListener{

    final MenuFragment fragment;


    MenuMessageClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.activity, MyMessageActivity.class);
        fragment.startActivity(intent);
    }
}
