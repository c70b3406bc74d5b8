/*
 * Dialog click listener that finishes the activity held by the given HomeFragment, whichever
 * button was pressed.
 */
package com.renritra.billexpert.ui.fragment;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {

    final HomeFragment fragment;

    CloseDialogListener(HomeFragment homefragment) {
        fragment = homefragment;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        fragment.activity.finish();
    }
}
