/*
 * Runs the hotel quick-checkout screen for the HotelInfo passed in the intent under "info".
 * initViews picks the layout from the info's mState. If no state matches, the room-number and name
 * form stays visible, and its commit sends a checkout request. States 1, 4 and 6 swap in the
 * success panel, then show a cancel button, a timed settling-to-settled change, or the settled
 * view. Results come back three ways: through handleMessage on the activity's Handler, through
 * EventBus events on the main thread, and through Volley callbacks for the cancel request. A JSON
 * checkout record in BillPreferences is written when MSG_REFUND_OK is handled and cleared when the
 * stay is settled or cancelled.
 */
package com.renritra.billexpert.ui.hotel;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.http.BillRequestTask;
import com.renritra.billexpert.service.MessageEvent;
import com.renritra.billexpert.support.BitmapManager;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.ActivityBase;
import com.renritra.billexpert.ui.bean.HotelInfo;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.billexpert.view.CustomImageView;
import com.renritra.billexpert.view.CustomRadioButton;
import com.renritra.billexpert.view.LineView;
import com.renritra.billexpert.view.LoadingDialog;
import com.renritra.jiaxinglife.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Handler callback, click listener and Volley listener, so every response path
 * ends in methods of this instance.
 */
public class HotelActivity extends ActivityBase implements Callback,
		OnClickListener, ErrorListener, Listener<JSONObject> {

	private CustomImageView shopImage;
	private LineView progressView;
	private EditText roomNumInput, userNameInput;
	private CustomRadioButton hotelCheckRadio;
	private View detailLayout, userIdLayout, roomNumLayout, userNameLayout,
			successLayout;
	/**
	 * Read from the intent once in onCreate and may be null; then only the empty form shows, and
	 * commit stops at the null check without sending anything.
	 */
	HotelInfo hotelInfo;

	/**
	 * What codes switched on in handleMessage; within this class only MSG_SHOW_SETTLED is sent,
	 * while the first two are package-visible.
	 */
	static int MSG_REFUND_OK = 1;
	static int MSG_REFUND_FAILED = 2;
	private static int MSG_SHOW_SETTLED = 3;
	private static int MSG_OPEN_INVOICE = 4;
	/**
	 * Holds whichever dialog was built last (pending, failure or abandon confirmation), so a
	 * "checkout" event can dismiss it before showing the failure dialog.
	 */
	CustomDialog refundDialog;

	Button commitButton;

	Handler handler;

	/**
	 * Set from the "isconfirmfailure" extra; when true, both the action-bar back button and the
	 * hardware back key ask for confirmation before leaving.
	 */
	private boolean isConfirmFailure = false;

	private RequestQueue requestQueue;
	private static String TAG = "HotelActivity";
	private LoadingDialog loadingDialog;
	// 图片下载器
	private BitmapManager imageLoader = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hotel_layout);

		hotelInfo = (HotelInfo) getIntent().getSerializableExtra("info");
		// Created before initViews because the state 4 and state 6 paths post delayed work on it
		// while the layout is being set up.
		handler = new Handler(this);
		// 实例化图片下载器
		imageLoader = new BitmapManager(BitmapFactory.decodeResource(
				getResources(), R.drawable.product_list_default_img));
		// Depends on hotelInfo, handler and imageLoader already being assigned above.
		initViews();
		isConfirmFailure = getIntent().getBooleanExtra("isconfirmfailure",
				false);
		// Paired with unregister in onDestroy; EventBus delivers MessageEvent to onEventMainThread
		// on the UI thread.
		EventBus.getDefault().register(this);

		requestQueue = VolleySingleton.getInstance().getRequestQueue();
		BillApplication.getInstance().addActivity(this);
	}

	private void initViews() {
		((TextView) findViewById(R.id.action_bar_title))
				.setText(R.string.check_out_room);
		findViewById(R.id.action_bar_qr_scan).setVisibility(View.GONE);

		hotelCheckRadio = (CustomRadioButton) findViewById(R.id.hotel_check);
		commitButton = (Button) findViewById(R.id.hotel_commit);
		commitButton.setOnClickListener(this);
		findViewById(R.id.action_bar_back).setOnClickListener(this);

		userIdLayout = findViewById(R.id.hotel_user_id_layout);
		detailLayout = findViewById(R.id.hotel_detail_layout);
		userNameLayout = findViewById(R.id.hotel_user_name_layout);
		roomNumLayout = findViewById(R.id.hotel_room_num_layout);
		successLayout = findViewById(R.id.commit_success);

		// 房间号输入框
		roomNumInput = (EditText) findViewById(R.id.hotel_room_num);
		// 用户名输入框
		userNameInput = (EditText) findViewById(R.id.hotel_user_name);

		shopImage = (CustomImageView) findViewById(R.id.hotel_img);

		progressView = (LineView) findViewById(R.id.line_view);

		initProgress();

		if (hotelInfo != null) {
			// State 1: success panel plus a visible cancel button wired to requestCancel.
			if (hotelInfo.mState == 1) {
				userIdLayout.setVisibility(View.GONE);
				detailLayout.setVisibility(View.GONE);
				successLayout.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.hotel_name))
						.setText(hotelInfo.shopname);
				progressView.setDrawHalf(true);

				findViewById(R.id.hotel_cancle).setOnClickListener(this);
				findViewById(R.id.hotel_cancle).setVisibility(View.VISIBLE);

			} else if (hotelInfo.mState == 4) {
				userIdLayout.setVisibility(View.GONE);
				detailLayout.setVisibility(View.GONE);
				successLayout.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.hotel_name))
						.setText(hotelInfo.shopname);
				progressView.setDrawHalf(true);

				// State 4: shows the settling step now, and MSG_SHOW_SETTLED one second later
				// moves to the settled step through showCheckoutDone.
				showSettlingState();
				handler.sendEmptyMessageDelayed(MSG_SHOW_SETTLED, 1000);

			} else if (hotelInfo.mState == 6) {
				userIdLayout.setVisibility(View.GONE);
				detailLayout.setVisibility(View.GONE);
				successLayout.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.hotel_name))
						.setText(hotelInfo.shopname);
				progressView.setDrawHalf(true);
				// State 6: goes straight to settled, which also schedules the screen to close
				// after four seconds.
				showSettledState();
			}
		}

		// Runs for every non-null info, including the form view where no state matched.
		if (hotelInfo != null) {
			((TextView) findViewById(R.id.hotel_name))
					.setText(hotelInfo.shopname);
		}
		if (hotelInfo != null) {
			imageLoader.displayImage(hotelInfo.shoplogo, shopImage);
		}
	}

	/**
	 * Sets four step labels with one zero data entry per label; showSettlingState later selects
	 * index 2 and showSettledState index 3 of this line.
	 */
	private void initProgress() {
		ArrayList<String> strs = new ArrayList<String>();
		strs.add("请求");
		strs.add("账单");
		strs.add("结账");
		strs.add("完成");
		progressView.setBottomTextList(strs);

		ArrayList<Integer> data = new ArrayList<Integer>();
		data.add(0);
		data.add(0);
		data.add(0);
		data.add(0);
		progressView.setDrawDotLine(true);
		progressView.setDataList(data);
	}

	private void showSettlingState() {

		((ImageView) findViewById(R.id.hotel_check_ic))
				.setImageResource(R.drawable.quick_check_out_success_img);
		((TextView) findViewById(R.id.apply_message)).setText("正在结账");
		((TextView) findViewById(R.id.apply_tip)).setText("并为您开具发票，请稍后......");

		progressView.setIndexDot(2);
		progressView.setDrawHalf(false);
	}

	private void showSettledState() {
		((ImageView) findViewById(R.id.hotel_check_ic))
				.setImageResource(R.drawable.quick_check_out_success_img);
		((TextView) findViewById(R.id.apply_message)).setText("结账完成");
		((TextView) findViewById(R.id.apply_tip)).setText("请去前台退还房卡并领取发票和纸质账单");

		progressView.setIndexDot(3);
		progressView.setDrawHalf(false);
		progressView.postInvalidate();
		// Clears the record written by saveCheckoutRecord, then schedules FinishActivityTask to
		// run after 4000 ms.
		BillPreferences.setCheckHotelQuickBill("");
		handler.postDelayed(new FinishActivityTask(this), 4000);
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			if (isConfirmFailure) {
				confirmAbandon();
			} else {
				finish();
			}
			break;
		case R.id.hotel_commit:
			// Room number and name must both be non-empty; each empty field shows its own toast
			// and stops the commit.
			String roomNum = roomNumInput.getText().toString();
			if (TextUtils.isEmpty(roomNum)) {
				Toast.makeText(HotelActivity.this, R.string.eror_room_num,
						Toast.LENGTH_LONG).show();
				break;
			}
			String userName = userNameInput.getText().toString();
			if (TextUtils.isEmpty(userName)) {
				Toast.makeText(HotelActivity.this, R.string.eror_room_name,
						Toast.LENGTH_LONG).show();
				break;
			}
			if (hotelInfo == null) {
				break;
			}
			submitCheckout(roomNum, userName);
			// Disabled so a second tap cannot send a duplicate request; the MSG_REFUND_FAILED
			// branch of handleMessage enables it again.
			commitButton.setEnabled(false);
			break;

		case R.id.hotel_cancle:
			requestCancel();
			break;
		}

	}

	/**
	 * Builds the room URL from the shop entity id, name, room and an advance flag ("Y" only when
	 * the radio is checked, otherwise "N"), then runs it on a BillRequestTask with a
	 * HotelCheckoutCallback.
	 */
	private void submitCheckout(String roomNum, String userName) {

		String isadvance = "N";
		if (hotelCheckRadio.isChecked()) {
			isadvance = "Y";
		}
		String url = MobileApiUrls.buildRoomUrl(hotelInfo.shopentityid,
				userName, roomNum, isadvance);

		BillRequestTask task = new BillRequestTask(url,
				new HotelCheckoutCallback(HotelActivity.this));
		task.execute();

	}

	/*
	 * 保存酒店一键结账的签到记录
	 */
	private void saveCheckoutRecord() {
		// Serialises the hotel fields with state 1 and the current time in milliseconds. A
		// JSONException is only printed, and any fields put before it are still saved.
		JSONObject object = new JSONObject();
		try {
			object.put("shopid", hotelInfo.shopid);
			object.put("shopname", hotelInfo.shopname);
			object.put("shoplogo", hotelInfo.shoplogo);
			object.put("checkoutcode", hotelInfo.mCheckOutCode);
			object.put("address", hotelInfo.address);
			object.put("shopentityid", hotelInfo.shopentityid);
			object.put("state", 1);
			object.put("date", System.currentTimeMillis());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		BillPreferences.setCheckHotelQuickBill(object.toString());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back press, so the activity stays open until the user
		// answers the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && isConfirmFailure) {
			confirmAbandon();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void showRefundPendingDialog() {
		CallbackDialogBuilder builder = new CallbackDialogBuilder(HotelActivity.this);
		builder.setTitle(R.string.alert_tip);
		builder.setMessage("您的退房申请已经提交，请等待 ");
		builder.setNegativeButton(R.string.ok, new FinishOnClickListener(HotelActivity.this));
		refundDialog = builder.create();
		// Not cancelable, so the dialog closes only through its button.
		refundDialog.setCancelable(false);
		refundDialog.show();
	}

	private void showRefundFailure(String msg) {
		CallbackDialogBuilder builder = new CallbackDialogBuilder(HotelActivity.this);
		builder.setTitle(R.string.alert_tip);
		// Falls back to a fixed message when msg is null or empty, as it may be for both the
		// handler and the event paths.
		if (!TextUtils.isEmpty(msg)) {
			builder.setMessage(msg);
		} else {
			builder.setMessage("您的退房申请信息提交失败！");
		}
		builder.setNegativeButton(R.string.cancel, new RefundFailureCancelListener(HotelActivity.this));
		builder.setNeutralButton("重试", new DismissAndEnableListener(HotelActivity.this));
		refundDialog = builder.create();
		refundDialog.setCancelable(false);
		refundDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void confirmAbandon() {
		CallbackDialogBuilder builder = new CallbackDialogBuilder(HotelActivity.this);
		builder.setTitle(R.string.alert_tip);
		builder.setMessage("是否要放弃本次操作？");
		builder.setPositiveButton(R.string.ok, new LogAndFinishListener(HotelActivity.this));
		builder.setNegativeButton(R.string.cancel, null);
		refundDialog = builder.create();
		refundDialog.show();
	}

	/**
	 * Reached from MSG_SHOW_SETTLED; the setDrawHalf(true) here is overridden when
	 * showSettledState sets it back to false.
	 */
	private void showCheckoutDone() {
		((TextView) findViewById(R.id.hotel_name)).setText(hotelInfo.shopname);
		progressView.setDrawHalf(true);

		showSettledState();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// On refund OK, shows the pending dialog and then persists the checkout record in
		// preferences.
		if (msg.what == MSG_REFUND_OK) {
			showRefundPendingDialog();
			saveCheckoutRecord();
		} else if (msg.what == MSG_REFUND_FAILED) {
			commitButton.setEnabled(true);
			String error = (String) msg.obj;
			showRefundFailure(error);
		} else if (msg.what == MSG_SHOW_SETTLED) {
			showCheckoutDone();
		} else if (msg.what == MSG_OPEN_INVOICE) {
			Intent intent = new Intent(HotelActivity.this,
					HotelInvoiceActivity.class);
			intent.putExtra("info", hotelInfo);
			startActivity(intent);
			finish();
		}
		// Returns true for every what value, so the Handler never falls back to its own
		// handleMessage.
		return true;
	}

	/**
	 * A "bill" event moves on only when its payload is a ShopOrder of type ORDER_HOTEL; any other
	 * payload leaves shopOrder null and does nothing. The match stores the order id, sets mState
	 * to 2 and opens HotelInvoiceActivity with info and order. A "checkout" event carries an error
	 * string and replaces any open dialog with the failure dialog.
	 */
	public void onEventMainThread(MessageEvent event) {
		if (event.getType().equals("bill")) {

			ShopOrder shopOrder = null;
			if (event.getPayload() instanceof ShopOrder) {
				shopOrder = (ShopOrder) event.getPayload();
			}
			if (shopOrder != null
					&& shopOrder.getIndustrytype() == ShopOrder.ORDER_HOTEL) {
				hotelInfo.billid = shopOrder.getOrderid();
				hotelInfo.mState = 2;
				Intent intent = new Intent(HotelActivity.this,
						HotelInvoiceActivity.class);
				intent.putExtra("info", hotelInfo);
				intent.putExtra("order", shopOrder);
				startActivity(intent);
				finish();
			}

		} else if (event.getType().equals("checkout")) {
			if (refundDialog != null) {
				refundDialog.dismiss();
			}
			String error = (String) event.getPayload();
			showRefundFailure(error);
		}

	}

	/**
	 * 取消结账
	 */
	public void requestCancel() {
		// Shows a non-cancelable loading dialog, then posts a null body to the URL built from the
		// checkout code. Both outcomes come back to this activity through onResponse and
		// onErrorResponse.
		loadingDialog = LoadingDialog.showLoading(this, "正在取消...", false, false,
				null, null);

		String url = MobileApiUrls.buildCheckoutCodeUrl(hotelInfo.mCheckOutCode);
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url,
				null, this, this);

		requestQueue.add(request);
	}

	public void handleCancelResponse(JSONObject response) {
		LogUtils.debug(TAG, "response = " + response.toString());
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// checkLoginResult decides success. On either branch the server's "msg" text is preferred
		// over the fixed toast text, and only success clears the record and closes the screen.
		if (DeviceUtils.checkLoginResult(response, null)) {
			Toast.makeText(this,
					JsonUtils.optString(response, "msg", "退房成功！"),
					Toast.LENGTH_LONG).show();
			finishAfterRefund();
		} else {
			Toast.makeText(this,
					JsonUtils.optString(response, "msg", "退房失败！"),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
		LogUtils.debug(TAG, "error = " + arg0.getMessage());
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Any network error dismisses the loading dialog and shows a fixed failure toast; the
		// cancel button stays visible, so cancel can be tried again.
		Toast.makeText(this, "退房失败！", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onResponse(JSONObject arg0) {

		handleCancelResponse(arg0);

	}

	/**
	 * Clears the stored checkout record before closing, as showSettledState also does.
	 */
	private void finishAfterRefund() {
		BillPreferences.setCheckHotelQuickBill("");
		finish();
	}
}
