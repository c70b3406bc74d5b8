package com.renritra.billexpert.callback;

/**
 * Reports the outcome of one request, identified by tag, as either a result or an error message.
 */
public interface ResultCallback {

	/**
	 * try to callback the result
	 */
	void onResult(int tag, Object result);

	/**
	 * try to callback the error
	 */
	void onError(int tag, String error);

}
