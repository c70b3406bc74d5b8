package com.renritra.billexpert.ui.menu;

import android.view.View;

/**
 * Shows the delete button only while the watched field has focus.
 */
class LoginFocusChangeListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    LoginFocusChangeListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // 0 is View.VISIBLE and 8 is View.GONE. GONE also frees the button's layout space.
            this.activity.deketeButton.setVisibility(0);
        } else {
            this.activity.deketeButton.setVisibility(8);
        }
    }
}
