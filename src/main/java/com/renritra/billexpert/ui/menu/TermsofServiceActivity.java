/*
 * Shows a fixed terms-of-service HTML page from the app's assets in a WebView with JavaScript
 * enabled, under a title bar whose back item closes the screen.
 */
package com.renritra.billexpert.ui.menu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.ui.ActivityBase;
import com.renritra.jiaxinglife.R;

/***
 * 服务条款
 */
public class TermsofServiceActivity extends ActivityBase implements
		View.OnClickListener {
	private String serviceUrl;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
 
		setContentView(R.layout.activity_introduction);
		TextView title = (TextView) findViewById(R.id.action_bar_title);
		findViewById(R.id.action_bar_back).setOnClickListener(this);
		WebView webView = (WebView) findViewById(R.id.web_view);
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		title.setText("服务条款");
		webView.loadUrl("file:///android_asset/company_service_item.html");
		BillApplication.getInstance().addActivity(this);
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
}
