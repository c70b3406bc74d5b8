/*
 * Holds a Context and starts activities through it, either from a ready Intent or from a target
 * class wrapped in a new explicit Intent.
 */
package com.renritra.billexpert.ui.base;

import android.content.Context;
import android.content.Intent;

public abstract class ActivityStarter {

	public Context mContext;

	public ActivityStarter(Context context) {
		mContext = context;
	}

	public void startActivity(Intent intent) {
		mContext.startActivity(intent);
	}

	public void startActivityByClass(Class<?> cls) {
		Intent intent = new Intent(mContext, cls);
		mContext.startActivity(intent);
	}

}
