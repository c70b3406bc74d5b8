/*
 * Splash screen that prepares storage and creates a device id on first launch. On every resume it
 * posts a delayed message to SplashHandler, chosen by network availability. onDestroy clears
 * pending messages and any open network dialog. showNetErrorDialog builds a dialog wired to
 * NetErrorRetryListener and SplashExitListener.
 */
package com.renritra.billexpert.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.support.DeviceIdUtils;
import com.renritra.billexpert.support.NetworkUtils;
import com.renritra.billexpert.util2.StorageDirs;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.jiaxinglife.R;

public class SplashActivity extends Activity {
	static int MSG_MAIN = 1;
	static int MSG_LOGIN = 2;
	private CustomDialog netErrorDialog;
	
	protected Handler handler = new SplashHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splash_layout);
		new StorageDirs();
		// The flag is cleared before the id is created, so this block runs only once for as long
		// as the stored flag persists.
		if(BillPreferences.isFirstBill()) {
			BillPreferences.setFirstBill(false);
			DeviceIdUtils.getOrCreateDeviceId();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		checkNetwork();
	}

	final void checkNetwork() {
		if (NetworkUtils.isNetworkAvailable()) {
			if(this.netErrorDialog != null && this.netErrorDialog.isShowing()) {
				this.netErrorDialog.dismiss();
			}
			// Each resume queues another message with a 500 ms delay, so two quick resumes queue
			// two messages.
			handler.sendEmptyMessageDelayed(MSG_MAIN, 500);
		} else {
			handler.sendEmptyMessageDelayed(MSG_LOGIN, 500);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Removing every message stops a queued MSG_MAIN or MSG_LOGIN from reaching the handler
		// after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		if(this.netErrorDialog != null && this.netErrorDialog.isShowing()) {
			this.netErrorDialog.dismiss();
		}
	}

    
	final void showNetErrorDialog() {
		final CallbackDialogBuilder builder = new CallbackDialogBuilder(this);
		builder.setTitle(R.string.sweet_tip);
		builder.setMessage(R.string.net_error);
		builder.setPositiveButton(R.string.ok, new NetErrorRetryListener(this));
		builder.setNegativeButton(R.string.cancel, new SplashExitListener(this));

		// Any dialog still showing is dismissed before the new one replaces the field, so only one
		// is on screen.
		if(this.netErrorDialog != null && this.netErrorDialog.isShowing()) {
			this.netErrorDialog.dismiss();
		}
		netErrorDialog = builder.create();
		netErrorDialog.show();
	}
}
