/*
 * Message handler for SplashActivity. MSG_MAIN starts MainNewFragmentActivity and finishes the
 * splash so it is not left behind it, and MSG_LOGIN shows the activity's network-error dialog; any
 * other what value is ignored.
 */
package com.renritra.billexpert.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.renritra.billexpert.main.fragment.MainNewFragmentActivity;

class SplashHandler extends Handler {

    private final SplashActivity activity;

    SplashHandler(SplashActivity activity){
        this.activity=activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == SplashActivity.MSG_MAIN) {

            // 主页消息
            Intent intent = new Intent(this.activity,
                    MainNewFragmentActivity.class);
            activity.startActivity(intent);
            activity.finish();

        } else if (SplashActivity.MSG_LOGIN == msg.what) {

            // 登录消息
            this.activity.showNetErrorDialog();

        }
    }
}
