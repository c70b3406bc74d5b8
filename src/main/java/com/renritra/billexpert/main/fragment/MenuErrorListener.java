/*
 * Error side of the menu request: the failure is not reported to the user, and because the loading
 * dialog is a static field it is checked for null and visibility before closing.
 */
package com.renritra.billexpert.main.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed menu request only closes the loading dialog.
 */
class MenuErrorListener implements Response.ErrorListener {
    final MenuFragment fragment;

    MenuErrorListener(MenuFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (MenuFragment.loadingDialog != null && MenuFragment.loadingDialog.isShowing()) {
            MenuFragment.loadingDialog.dismiss();
        }
    }
}
