/*
 * Collects free-text feedback. initViews wires the back and send buttons, onClick trims the input
 * and rejects empty text with a toast, and submitFeedback posts the text through the shared Volley
 * queue. While a request is out, a loading dialog is shown, and it also blocks a second submit.
 * The response and error listeners receive this activity. onDestroy dismisses the dialog if it is
 * still showing.
 */
package com.renritra.billexpert.ui.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.ui.ActivityBase;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.LoadingDialog;
import com.renritra.jiaxinglife.R;

/**
 * 意见反馈 describe:意见反馈页面
 */
public class FeedBackActivity extends ActivityBase implements View.OnClickListener {
	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;
	public static final int TYPE_THREE = 3;
	static String LOG_TAG = "FeedBackActivity ";
	private TextView titleView;
	private EditText feedbackInput;
	private TextView commitButton;

	private RequestQueue requestQueue;
	/**
	 * Holds the last trimmed input; package-visible and starts as an empty string.
	 */
	String feedbackText = "";
	// 加载框
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.feed_back);
		super.onCreate(savedInstanceState);
		initViews();
		BillApplication.getInstance().addActivity(this);
	}
	
	private void initViews() {
		titleView = (TextView) findViewById(R.id.action_bar_title);
		titleView.setText(R.string.manage_feedback);
		findViewById(R.id.action_bar_back).setOnClickListener(this);
		feedbackInput = (EditText) findViewById(R.id.feed_back_feed);
		// The send view is made visible explicitly, relabelled, and becomes the submit trigger.
		findViewById(R.id.commit_btn).setVisibility(View.VISIBLE);
		commitButton = (TextView) findViewById(R.id.commit_btn);
		commitButton.setText("发送");
		commitButton.setOnClickListener(this);
		// The queue is fetched here, so submitFeedback only works after initViews has run.
		requestQueue = VolleySingleton.getInstance().getRequestQueue();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			break;
		case R.id.commit_btn:
			// Trimming makes whitespace-only input count as empty: "   " becomes "" and shows the
			// toast instead of sending.
			feedbackText = feedbackInput.getText().toString().trim();
			if (feedbackText == null || "".equals(feedbackText)) {
				Toast.makeText(this, "意见不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			submitFeedback(feedbackText);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog window from staying attached to a destroyed activity.
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				// 加载框
				loadingDialog.dismiss();
			}
		}
	}
	
	private void submitFeedback(String feedbackText) {
		// While the dialog is up, further taps return at once, so at most one feedback request is
		// in flight from this screen.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			return;
		}
		loadingDialog = LoadingDialog.showLoading(this, "正在提交中", false, false, null, null);
		loadingDialog.show();
		// 提交反馈
		String url = MobileApiUrls.buildContentUrl(BillPreferences.getUserId(), BillPreferences
				.getSessionId(), feedbackText);
		// If buildContentUrl returns null, the dialog is closed and no request is queued.
		if (url == null) {
			loadingDialog.dismiss();
		} else {
			// Both listeners get this activity; the request carries a null JSON body.
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null,
					new FeedBackResponseListener(this), new FeedBackErrorListener(this));
			requestQueue.add(request);
			requestQueue.start();

		}
	}
}
