/*
 * Background task that posts to one URL and reports the outcome to an optional StatusCallback. It
 * parses the JSON reply and acts on its boolean "result" and string "msgcode" fields. Callbacks
 * are invoked on the background thread, and the task always returns null.
 */
package com.renritra.billexpert.http;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.OrderManager;
import com.renritra.billexpert.callback.StatusCallback;
import com.renritra.billexpert.support.LogUtils;

import org.json.JSONObject;

public class BillRequestTask extends AsyncTask<Integer, Void, Integer> {

	private String url;
	private StatusCallback callback;
	private static String TAG = "BaseBillAsyncTask";

	public BillRequestTask(String url, StatusCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		try {
			LogUtils.debug(TAG, "mUrl = " + url);
			// An empty reply covers both a failed request and one whose body was not valid JSON.
			String result = OrderManager.shutdownClient().requestJson(url);
			if (!TextUtils.isEmpty(result)) {
				JSONObject json = new JSONObject(result);
				boolean b = json.getBoolean("result");
				// A true result hands the raw reply to onFailure, the same call used for code
				// MOBG14.
				if (b) {
					if(callback != null){
						callback.onFailure(result);
					}
				} else {
					String msgcode = json.getString("msgcode");
					// For code MOBH10 no callback is called; instead a broadcast with action
					// com.renritra.billexpert.login and login=true is sent.
					if(msgcode.equals("MOBH10")){
						Intent intent = new Intent();
						intent.setAction("com.renritra.billexpert.login");
						intent.putExtra("login", true);
						BillApplication.getAppContext().sendBroadcast(intent);
					}else if(msgcode.equals("MOBG14")){
						if(callback != null){
							callback.onFailure(result);
						}
					}else{
						if(callback != null){
							// Any other code yields status 2 with the server's msg text; a missing
							// msg field throws and falls through to status 1.
							callback.onStatus(2, json.getString("msg"));
						}
					}
				}
			} else {
				// 失败
				LogUtils.debug(TAG, "onFailure + " + result);
				if(callback != null){
					callback.onStatus(1, null);
				}
			}
		} catch (Exception e) {
			LogUtils.debug(TAG, "error = " + e.getMessage());
			// Parse errors, such as a missing result or msgcode field, end up here as status 1, as
			// empty replies do.
			if(callback != null){
				callback.onStatus(1, null);
			}
		}
		return null;
	}

}
