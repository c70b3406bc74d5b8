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
		// Moves progress toward pendingProgress by a hundredth of it every 10 ms, so the bar
		// fills in about a second. For example, a target of 50 adds 0.5 per tick, and the last
		// tick can pass the target.
		if (progressBar.pendingProgress > progressBar.progress) {
			progressBar.progress += progressBar.pendingProgress / 100.0;
			progressBar.invalidate();
			sendEmptyMessageDelayed(0, 10);
		}
	}
};
