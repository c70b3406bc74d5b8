/*
 * Consumes the search key by returning true for it and false for every other key, so only that key
 * is kept from the dialog's normal handling.
 */
package com.renritra.billexpert.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener implements DialogInterface.OnKeyListener {
    final CallbackDialogBuilder owner;

    SearchKeyListener(CallbackDialogBuilder owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
