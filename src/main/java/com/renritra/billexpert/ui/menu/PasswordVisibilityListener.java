/*
 * Switches RegistActivity's passwordInput between readable and masked text as the compound button
 * is checked or unchecked.
 */
package com.renritra.billexpert.ui.menu;

import android.text.InputType;
import android.widget.CompoundButton;

/**
 * 切换输入框格式，以达到控制可见性的目的
 * 
 */
class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final RegistActivity activity;

    PasswordVisibilityListener(RegistActivity registActivity) {
        activity = registActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Checked sets only the visible-password variation; unchecked restores TYPE_CLASS_TEXT
            // combined with TYPE_TEXT_VARIATION_PASSWORD, which masks the characters.
            activity.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            activity.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}
