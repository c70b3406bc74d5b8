/*
 * Scans a QR code, asks the server which shop it belongs to, and opens the next screen with the
 * parsed HotelInfo. handleResult reduces the scanned text to a code and posts it with Volley.
 * onResponse and onErrorResponse, both on this instance, then lead to the next page or an error
 * dialog. The FLAG extra read in onCreate sets both the on-screen texts and the target page: 5
 * opens FastFoodActivity, and any other value opens HotelActivity. Requests are tagged with the
 * activity so onDestroy can cancel any that are still pending.
 */
package com.renritra.billexpert.ui.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.HotelInfo;
import com.renritra.billexpert.ui.food.FastFoodActivity;
import com.renritra.billexpert.view.LoadingDialog;
import com.renritra.jiaxinglife.R;
import com.google.zxing.android.decode.CaptureBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelCapureActivity extends CaptureBaseActivity implements
		OnClickListener, ErrorListener, Listener<JSONObject> {
	private int sourceFlag;
	private LoadingDialog loadingDialog;
	private RequestQueue requestQueue;
	private static String TAG = "HotelCapureActivity";
	private TextView descriptionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View layout = LayoutInflater.from(this).inflate(R.layout.qr_scan_des,
				null);

		setBottomLayout(layout);
		descriptionView = (TextView) findViewById(R.id.qr_scan_description);
		findViewById(R.id.qr_scan_top).setVisibility(View.GONE);
		descriptionView.setText(R.string.qr_scan_romm);

		TextView title = ((TextView) findViewById(R.id.action_bar_title));
		title.setText(R.string.qr_scan_room);
		findViewById(R.id.action_bar_qr_scan).setVisibility(View.GONE);
		findViewById(R.id.action_bar_back).setOnClickListener(this);
		// Defaults to 0 when the extra is absent, which takes the hotel path.
		sourceFlag = getIntent().getIntExtra("FLAG", 0);
		if (sourceFlag == 5) {
			descriptionView.setText("扫码看账单、快支付");
			title.setText("扫码餐厅二维码");
		}
		requestQueue = VolleySingleton.getInstance().getRequestQueue();
		BillApplication.getInstance().addActivity(this);
	}

	@Override
	public void handleResult(String rawResult) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (mDialogEx != null && mDialogEx.isShowing()) {
			mDialogEx.dismiss();
		}

		// the code is the part after the first "s" of the scanned text
		String code = null;
		try {
			// indexOf returns -1 when there is no "s", so substring(0) keeps the whole text: "abc"
			// stays "abc", while "xsabc" gives "abc". A null result throws, the exception is
			// caught, and code stays null.
			code = rawResult.substring(rawResult.indexOf("s") + 1);
		} catch (Exception e) {
		}

		// The code is empty when "s" is the last character; a null or empty code shows the error
		// dialog without sending any request.
		if (TextUtils.isEmpty(code)) {
			showErrorDialog(null);
			return;
		}

		loadingDialog = LoadingDialog.showLoading(this,
				getString(R.string.loading), true, false, null, null);
		String url = MobileApiUrls.buildCodeUrl(code);
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url,
				null, this, this);
		// The tag matches cancelAll(this) in onDestroy, so no response is delivered to this
		// activity once it is destroyed.
		request.setTag(this);
		requestQueue.add(request);
		requestQueue.start();
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
		LogUtils.debug(TAG, "error = " + arg0.getMessage());
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		showErrorDialog("网络异常，请稍后再试！");
	}

	@Override
	public void onResponse(JSONObject arg0) {
		handleCheckResponse(arg0);

	}

	public void handleCheckResponse(JSONObject response) {
		LogUtils.debug(TAG, "response = " + response.toString());
		// The loading dialog is dismissed on every branch before any dialog or page is shown.
		if (DeviceUtils.checkLoginResult(response, this)) {
			HotelInfo info = parseHotelInfo(response);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (info != null) {
				openNextPage(info);
			} else {
				showErrorDialog("网络异常，请稍后再试！");
			}
		} else {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			showErrorDialog(JsonUtils.optString(response, "msg", "网络异常，请稍后再试！"));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			requestQueue.cancelAll(this);
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * getString throws when any of the five keys is missing, so a partial response yields null
	 * instead of a half-filled info; mCheckOutCode and mState are not set here.
	 */
	private HotelInfo parseHotelInfo(JSONObject response) {
		HotelInfo info = null;
		try {
			info = new HotelInfo();
			info.shoplogo = response.getString("shoplogo");
			info.shopid = response.getString("shopid");
			info.shopentityid = response.getString("shopentityid");
			info.address = response.getString("address");
			info.shopname = response.getString("shopname");
		} catch (JSONException e) {
			info = null;
		}
		return info;
	}

	private void openNextPage(HotelInfo info) {
		// The extra key differs by target: "shop" for FastFoodActivity and "info" for
		// HotelActivity, the key HotelActivity reads in onCreate. Both branches finish this
		// activity, so back from the next page skips the scanner.
		if (sourceFlag == 5) {
			Intent intent = new Intent(this, FastFoodActivity.class);
			intent.putExtra("shop", info);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(this, HotelActivity.class);
			intent.putExtra("info", info);
			startActivity(intent);
			finish();
		}
	}

}
