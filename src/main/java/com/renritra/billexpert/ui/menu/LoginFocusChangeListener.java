/*
 * Shows the login activity's delete button only while the watched view has focus and hides it
 * again when focus leaves.
 */
package com.renritra.billexpert.ui.menu;

import android.view.View;

class LoginFocusChangeListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    LoginFocusChangeListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // GONE also frees the button's layout space.
            this.activity.deketeButton.setVisibility(View.VISIBLE);
        } else {
            this.activity.deketeButton.setVisibility(View.GONE);
        }
    }
}
