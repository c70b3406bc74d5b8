/*
 * Timer task that posts message 15 to the HomeFragment's handler, where the notice rotation runs.
 */
package com.renritra.billexpert.ui.fragment;

import java.util.TimerTask;

class NoticeTimerTask extends TimerTask {
	final HomeFragment fragment;
	NoticeTimerTask(HomeFragment homefragment) {
		fragment = homefragment;
	}
	@Override
	public void run() {
		fragment.handler.sendEmptyMessage(15);
	}
}
