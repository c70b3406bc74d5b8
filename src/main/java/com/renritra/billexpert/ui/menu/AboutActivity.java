/*
 * Runs the about screen. initViews fills the version labels from the package manager and sends
 * taps on the back bar and the update, rating, terms and introduction rows to onClick. The update
 * row shows a loading dialog and posts a request through the shared Volley queue. That request is
 * tagged with this activity so onDestroy can cancel anything still pending. The response and error
 * listeners receive this activity and the showfeedback flag. showUpdateDialog and openDownloadUrl
 * are package-visible and work from the shared updateDialog, loadingDialog and downloadUrl fields.
 */
package com.renritra.billexpert.ui.menu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.support.AppInfoUtils;
import com.renritra.billexpert.ui.ActivityBase;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.billexpert.view.LoadingDialog;
import com.renritra.jiaxinglife.R;

import java.util.List;
import java.util.Map;

/**
 * 关于我们
 */
public class AboutActivity extends ActivityBase implements View.OnClickListener {
	static String LOG_TAG = "AboutActivity";
	private TextView titleText;
	private TextView versionText;
	private TextView versionLabel;
	private ListView listView;
	private List<Map<String, Object>> items;
	
	/**
	 * Reassigned on each navigation tap in onClick, so it only ever holds the last Intent built
	 * there.
	 */
	private Intent intent;
	
	public static final int TYPE_CHECK_UPDATE = 1;
	public static final int TYPE_GRADE = 2;
	public static final int TYPE_TERMS = 3;
	
	/**
	 * Kept so that a later showUpdateDialog call can dismiss the earlier dialog before it builds a
	 * new one.
	 */
	CustomDialog updateDialog;
	/**
	 * Package-visible and only read in this class; while it is null or empty, openDownloadUrl
	 * starts nothing.
	 */
	String downloadUrl;
	// 加载框
	LoadingDialog loadingDialog;
	/**
	 * Fetched in onCreate after initViews; onDestroy cancels the requests on it that are tagged
	 * with this activity.
	 */
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置无标题
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay between super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_our);

		// Needs the layout set first, because every lookup in initViews goes through findViewById.
		initViews();
		requestQueue = VolleySingleton.getInstance().getRequestQueue();
		BillApplication.getInstance().addActivity(this);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			break;
		case R.id.update_app_layout:
			Log.d(LOG_TAG, "检查更新");
			checkUpdate();
			break;

		case R.id.app_grade_layout:
			Log.d(LOG_TAG, "去评分");
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			intent = new Intent(Intent.ACTION_VIEW, uri);
			// Opens the store in its own task rather than on top of this activity's task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.w(LOG_TAG, "No activity handles the market link", e);
			}
			break;

		case R.id.service_terms_layout:
			intent = new Intent();
			intent.setClass(getApplicationContext(), TermsofServiceActivity.class);
			startActivity(intent);
			break;

		case R.id.products_introduction_layout:
			intent = new Intent();
			intent.setClass(getApplicationContext(), IntroductionActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * description: 初始化界面控件及监听器.
	 *
	 */
	private void initViews() {
		titleText = (TextView) findViewById(R.id.action_bar_title);
		titleText.setText(R.string.manage_about);
		// Stays null if the package lookup throws.
		String versionName = null;
		// 获取当前版本
		try {
			// Flags 0 ask for no extra package data; versionName comes from the manifest. A
			// versionName of 1.2 shows as "Android 1.2" and "当前版本：1.2".
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			versionLabel = (TextView) findViewById(R.id.tv_about_appversion);
			versionLabel.setText("Android " + versionName);
			versionText = (TextView) findViewById(R.id.app_version_text);
			versionText.setText("当前版本：" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			versionLabel.setVisibility(View.INVISIBLE);
			e.printStackTrace();
		}
		// All five ids registered here are the cases onClick switches on.
		findViewById(R.id.action_bar_back).setOnClickListener(this);
		findViewById(R.id.update_app_layout).setOnClickListener(this);
		findViewById(R.id.app_grade_layout).setOnClickListener(this);
		findViewById(R.id.service_terms_layout).setOnClickListener(this);
		findViewById(R.id.products_introduction_layout).setOnClickListener(this);
	}
	
	private void checkUpdate() {
		// Dismisses any loading dialog from an earlier tap first, so repeated taps never stack two
		// dialogs.
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
		loadingDialog = LoadingDialog.showLoading(this, "正在获取...", false, true, null, null);
		requestUpdateInfo(true);
	}
	
	private void requestUpdateInfo(boolean showfeedback) {
		// The request target comes entirely from buildSignature, fed with the stored user id and
		// session id; the POST is sent with a null JSON body.
		String url = AppInfoUtils.buildSignature(BillPreferences.getUserId(), BillPreferences.getSessionId(), this);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				url, null, new AboutUpdateListener(this, showfeedback), new AboutErrorListener(this, showfeedback));
		// The tag is what lets cancelAll(this) in onDestroy find this request.
		request.setTag(this);
		requestQueue.add(request);
	}
	
	final void showUpdateDialog(String message, String tittle) {
		// Closes both the previous update dialog and the loading dialog before the new prompt
		// appears.
		if (updateDialog != null) {
			if (updateDialog.isShowing()) {
				updateDialog.dismiss();
			}
		}
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
		CallbackDialogBuilder dialogBuilder = new CallbackDialogBuilder(AboutActivity.this);
		dialogBuilder.setTitle("更新提示");
		// A null or empty message falls back to a generic new-version text.
		if (TextUtils.isEmpty(message)) {
			dialogBuilder.setMessage("有新版本更新！");
		} else {
			dialogBuilder.setMessage(message);
		}
		// The negative button carries the update-now label and AboutRetryListener; the positive
		// button carries the later label and AboutDismissListener.
		dialogBuilder.setNegativeButton("立即更新", new AboutRetryListener(this));
		dialogBuilder.setPositiveButton("以后再说", new AboutDismissListener(this));
		updateDialog = dialogBuilder.create();
		updateDialog.show();
	}
	
	final void openDownloadUrl() {
		if (!TextUtils.isEmpty(downloadUrl)) {
			Uri uri = Uri.parse(downloadUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// setFlags replaces any existing flags with NEW_TASK alone.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// Volley does not deliver responses for cancelled requests, so no update callback reaches
		// this activity after it is destroyed.
		requestQueue.cancelAll(this);
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
