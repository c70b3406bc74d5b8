/*
 * Dialog click listener that opens the login screen from the HomeFragment's activity and then
 * finishes that activity, so backing out of login does not return to it.
 */
package com.renritra.billexpert.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.renritra.billexpert.ui.menu.LoginActivity;

class LoginDialogListener implements DialogInterface.OnClickListener {
    final HomeFragment fragment;

    LoginDialogListener(HomeFragment homefragment) {
        fragment = homefragment;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        Intent intent = new Intent(fragment.activity, LoginActivity.class);
        fragment.activity.startActivity(intent);
        fragment.activity.finish();
    }
}
