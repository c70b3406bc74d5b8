/*
 * Posts params as a form to the action address through OrderManager.shutdownClient() and reports
 * the reply to a StatusCallback. The callbacks are invoked from request, which runs in
 * doInBackground, so they run on the worker thread rather than the UI thread. The task's own
 * Integer result is always null.
 */
package com.renritra.billexpert.http;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.OrderManager;
import com.renritra.billexpert.callback.StatusCallback;
import com.renritra.billexpert.support.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAsyncTask extends AsyncTask<Integer, Integer, Integer> {
	private String action;
	private StatusCallback listener;
	/**
	 * These are the form fields that get posted. request uses this map, not the Integer varargs
	 * passed to execute.
	 */
	HashMap<String, String> params;

	public OrderAsyncTask(String action,StatusCallback listener, HashMap<String, String> params) {
		this.action = action;
		this.listener = listener;
		this.params = params;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		return request(params);
	}

	protected Integer request(Integer... params) {
		try {
		    String result = OrderManager.shutdownClient().postForm(action, this.params);
            // When result is false, status 2 is reported with the server msg. An empty reply or
            // any exception reports status 1 with null, including a missing msg key or an
            // exception thrown by a callback itself.
            if (!TextUtils.isEmpty(result)) {
                JSONObject obj = new JSONObject(result);
                if (obj.getBoolean("result")) {
                    
                    listener.onFailure(result);
                } else {
                	try{
                		// A missing msgcode is swallowed here so that the msg status below is
                		// still sent. The code MOBH10 additionally broadcasts the login action
                		// with login set to true.
                		String msgcode = obj.getString("msgcode");                		
                		if(msgcode.equals("MOBH10")){
                			Intent intent = new Intent();
                    		intent.setAction("com.renritra.billexpert.login");
                    		intent.putExtra("login", true);
                    		BillApplication.getAppContext().sendBroadcast(intent);
                		}                	
                	}catch(JSONException e){                		
                	}
                	
                	listener.onStatus(2, obj.getString("msg"));
                }
            } else {
                LogUtils.debug("OrderAsyncTask", "failure");
                listener.onStatus(1, null);
            }
		} catch (Exception e) {
            listener.onStatus(1, null);
		}
		return null;
	}

}
