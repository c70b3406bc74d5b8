package com.renritra.billexpert.view;

import android.os.Handler;
import android.os.Message;

class ProgressBarHandler extends Handler {
	final SuiProgressBar progressBar;

	ProgressBarHandler(SuiProgressBar progressBar) {
		this.progressBar = progressBar;
	}
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Moves currentProgress toward targetProgress by progressStep/100 every 10 ms. For
		// example, a step of 50 adds 0.5 per tick, and the last tick can pass the target.
		if (progressBar.targetProgress > progressBar.currentProgress) {
			progressBar.currentProgress += progressBar.progressStep / 100.0;
			progressBar.invalidate();
			sendEmptyMessageDelayed(0, 10);
		}
	}
};
