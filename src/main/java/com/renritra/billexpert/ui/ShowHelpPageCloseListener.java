/*
 * Click handler that finishes ShowHelpPageActivity whenever the view it is attached to is clicked.
 */
package com.renritra.billexpert.ui;

import android.view.View;

/**
 * 点击关闭页面
 */
class ShowHelpPageCloseListener implements View.OnClickListener {

    private final ShowHelpPageActivity activity;

    ShowHelpPageCloseListener(ShowHelpPageActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
