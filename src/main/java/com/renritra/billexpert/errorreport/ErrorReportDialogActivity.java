/*
 * Kills the process whose id comes in the UIPID extra when it is non-zero, then finishes itself at
 * once and registers with the application's activity list.
 */
package com.renritra.billexpert.errorreport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renritra.billexpert.BillApplication;

public class ErrorReportDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 启动 Intent 只有在 onCreate 时才可用
		Intent intent = getIntent();
		int pid = intent.getIntExtra("UIPID", 0);
		if (pid != 0) {
			android.os.Process.killProcess(pid);
		}
		this.finish();
		BillApplication.getInstance().addActivity(this);
	}
}
