/*
 * StatusCallback for QuickAccountActivity that finishes the activity when onFailure is called;
 * onStatus calls are ignored and leave the activity open.
 */
package com.renritra.billexpert.ui;

import com.renritra.billexpert.callback.StatusCallback;

/**
 * 失败时关闭页面
 */
class QuickAccountFinishListener implements StatusCallback {

    private final QuickAccountActivity activity;

    QuickAccountFinishListener(QuickAccountActivity activity){
        this.activity=activity;
    }

    @Override
    public void onStatus(int i, String s) {  // ignore

    }

    @Override
    public void onFailure(String s) {
        activity.finish();
    }
}
