/*
 * Runs the leave-shop check. On start it derives a verification code from the bill id and sends a
 * voucher request for the shop, handing the code to LeaveShopListener. playVerifyAudio plays the
 * verification audio from the cache or downloads it first, and onPlayFinished reports the outcome
 * to the caller as an "isLeave" extra before closing. Leaving by the back button, the back key or
 * destruction stops any audio.
 */
package com.renritra.billexpert.ui.shopping;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.http.BillRequestTask;
import com.renritra.billexpert.ui.audio.AudioBaseActivity;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.util2.AudioCache;
import com.renritra.jiaxinglife.R;

public class LeaveShopActivity extends AudioBaseActivity implements Handler.Callback,
		View.OnClickListener {

	TextView stateText;
	String billId = "";
	String shopId = "";

	Handler handler;
	/**
	 * Set while cached audio is playing and cleared in onPlayFinished.
	 */
	boolean isPlaying = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.leave_layout);

		TextView title = (TextView) findViewById(R.id.action_bar_title);
		title.setText("离店");

		findViewById(R.id.action_bar_qr_scan).setVisibility(View.GONE);
		findViewById(R.id.action_bar_back).setOnClickListener(this);

		stateText = (TextView) findViewById(R.id.leave_shop_state);

		shopId = getIntent().getStringExtra("shopid");
		billId = getIntent().getStringExtra("billid");

		handler = new Handler(this);

		requestVerify();

		// 将页面放到 task stack中
		BillApplication.getInstance().addActivity(this);
	}

	public void requestVerify() {
		String verifyCode = buildVerifyCode(billId);
		stateText.setText("等待验证中...");
		BillRequestTask task = new BillRequestTask(MobileApiUrls.buildVoucherUrl(
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				shopId, verifyCode), new LeaveShopListener(this,verifyCode));
		task.execute();
	}

	// 播放验证
	public void playVerifyAudio(String verify) {

		String url = "http://audio.shop.example/audio/info?para=" + verify;

		// Cached audio plays at once; otherwise DownloadTask fetches it first, and only the state
		// text changes here.
		if (AudioCache.hasFile(url)) {
			isPlaying = true;
			stateText.setText("正在播放...");
			playAudio(url);
		} else {
			stateText.setText("下载验证文件中...");
			new DownloadTask(this, url).execute();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.action_bar_back:
			stopAudio();
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		stopAudio();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopAudio();
	}

	@Override
	public String getExpectedCode() {
		return codeD;
	}

	@Override
	public void onPlayFinished(boolean success) {
		isPlaying = false;
		// Success and failure both return RESULT_OK, so the caller must read the "isLeave" extra
		// to tell them apart.
		if (success) {
			Toast.makeText(this, "离店成功！", Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.putExtra("isLeave", true);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			Toast.makeText(this, "离店失败！", Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.putExtra("isLeave", false);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	// 构建待验码
	public String buildVerifyCode(String order) {
		// Replaces the last two characters of the order id with "04", so "20150012" gives
		// "20150004". A null id or one shorter than two characters throws inside the try, and the
		// empty string is returned; a two-character id yields just "04".
		String result = "";
		try {
			result = order.substring(0, order.length() - 2);
			result += "04";
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

		// Only message 1 is handled: it reports failed verification and closes the screen.
		// Returning false lets the Handler's own handleMessage run as well.
		case 1:
			Toast.makeText(getApplicationContext(), "验证失败", Toast.LENGTH_SHORT)
					.show();

			finish();
			break;
		}

		return false;
	}

}
