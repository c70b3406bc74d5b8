/*
 * Drives SuiScanAnimView's rotation: each message with what 0 schedules the next one 20 ms later,
 * then rotates the view by 9 and redraws it, about fifty steps a second.
 */
package com.renritra.billexpert.view;

import android.os.Handler;
import android.os.Message;

class ScanAnimHandler extends Handler{
	final SuiScanAnimView scanView;
	
	ScanAnimHandler(SuiScanAnimView view){
		this.scanView=view;
	}
	
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 0:
			// The next step is posted to the view's rotateHandler before this step rotates.
			scanView.rotateHandler.sendEmptyMessageDelayed(0, 20);
				scanView.rotate(9.0);
				scanView.invalidate();
			break;
		}

		super.handleMessage(msg);
	}
};
