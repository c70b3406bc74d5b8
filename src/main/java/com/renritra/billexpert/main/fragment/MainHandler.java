/*
 * Handler that resets the home fragment when a message's what equals the activity's default tab
 * value and the fragment exists; every other message is ignored.
 */
package com.renritra.billexpert.main.fragment;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
	final MainNewFragmentActivity activity;

	MainHandler(MainNewFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MainNewFragmentActivity.sDefaultTab && activity.homeFragment != null) {
			activity.homeFragment.onReset();
		}
	}
}
