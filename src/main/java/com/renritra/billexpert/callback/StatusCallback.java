package com.renritra.billexpert.callback;

/**
 * Reports progress as a status code with its text, or ends with a failure message.
 */
public interface StatusCallback {
 
	/**
	 * try to callback a status code with its status text
	 */
	void onStatus(int statusCode, String status);
	
	/**
	 * try to callback the failure
	 */
	void onFailure(String error);
}
