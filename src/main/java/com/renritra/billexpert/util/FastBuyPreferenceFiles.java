/*
 * Opens private SharedPreferences files by name from the application context, fetched once and
 * cached statically; getFastBuyOrderPrefs returns the file FastBuyOrderPrefs reads and writes.
 */
package com.renritra.billexpert.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renritra.billexpert.BillApplication;

public class FastBuyPreferenceFiles {

	private static Context appContext;

	private static SharedPreferences openPrefs(String prefsName) {

		if (appContext == null) {
			appContext = BillApplication.getAppContext();
		}
		return appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getFastBuyOrderPrefs() {
		return openPrefs("ifgetfromfastbuyorder");
	}

}
