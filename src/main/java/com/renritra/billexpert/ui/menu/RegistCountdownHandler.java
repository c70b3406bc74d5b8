/*
 * Drives the resend-code countdown for RegistActivity. Each message with what equal to 1 either
 * shows the remaining seconds and reschedules itself one second later, or, once countdown drops
 * below 1, restores the retry label and re-enables the button. It reads and decrements the
 * activity's countdown field and posts through activity.handler.
 */
package com.renritra.billexpert.ui.menu;

import android.os.Handler;
import android.os.Message;

import com.renritra.jiaxinglife.R;

/**
 * 重新获取验证码，等待
 * 
 */
class RegistCountdownHandler extends Handler {
    final RegistActivity activity;

    RegistCountdownHandler(RegistActivity registActivity) {
        // The no-argument Handler constructor binds to the looper of the thread that creates it.
        super();
        activity = registActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Zero or a negative count ends the countdown.
                if (activity.countdown < 1) {
                    activity.regetCodeButton.setText(R.string.phone_retry_code);
                    activity.regetCodeButton.setEnabled(true);
                } else {
                    // With countdown at 59 (startCountdown already shows 60) the label shows
                    // 59 … 1 one second apart, and the next tick re-enables the button.
                    activity.regetCodeButton.setText(String.format(
                            activity.getResources().getString(R.string.reg_code_rep),
                            activity.countdown));
                    // Removing pending ticks first keeps only one scheduled at a time, so a
                    // duplicate message cannot make the label jump two seconds.
                    activity.handler.removeMessages(1);
                    activity.handler.sendEmptyMessageDelayed(1, 1000);
                    --activity.countdown;
                }
                break;
            default:
        }
    }
}
