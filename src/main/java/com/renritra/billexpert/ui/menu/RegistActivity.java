/*
 * Runs a two-step screen for registering, or for resetting a password by phone. The user first
 * asks for a verification code for a phone number, then enters that code and a password to submit.
 * Both requests go through the shared Volley queue with this activity as success and error
 * listener. The settingPassword flag records which request is in flight, so handleResponse and
 * onErrorResponse can tell a code reply from a password reply. A successful code reply swaps the
 * code layout for the password layout and turns the cancel label into back. Tapping back reverses
 * the swap and clears both inputs.
 */
package com.renritra.billexpert.ui.menu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.view.LoadingDialog;
import com.renritra.jiaxinglife.R;

import org.json.JSONObject;

/**
 * 注册
 * 
 */
public class RegistActivity extends Activity implements View.OnClickListener,
		Response.ErrorListener, Response.Listener<JSONObject> {
	private static String TAG = RegistActivity.class.getSimpleName();

	private TextView titleText;// 顶部标题
	private TextView backText;// 返回，取消等
	private Button getCodeButton, registOkButton;// 获取验证码按钮，注册完成按钮
	Button regetCodeButton;
	private EditText phoneInput;// 手机号
	private EditText codeInput;// 验证码
	EditText passwordInput;// 密码
	private String phoneNumber;
	private LoadingDialog progressDialog;
	private RequestQueue requestQueue;
	private CheckBox showPasswordCheckBox;// 显示密码

	private LinearLayout getCodeLayout, setPasswordLayout;// 获取验证码布局，设置密码布局
	/**
	 * The values "reset" and "change" pick the title in initActionBar. After a successful code
	 * reply, any non-empty value switches to the retrieve-password texts.
	 */
	private String regType;// 注册的动作
	private TextView setPasswordText;

	/**
	 * 设置按钮可用时间
	 */
	int countdown = 59;
	/** 消息返回码 */
	private final int messageWhat = 1;

	/**
	 * startCountdown sets this false and submitPassword sets it true, so it always describes the
	 * most recently sent request.
	 */
	private boolean settingPassword = false;// 是否正在设置密码

	/**
	 * Volley delivers replies on the main thread, so handleResponse can update views directly.
	 */
	@Override
	public void onResponse(JSONObject response) {
		handleResponse(response);
	}

	/** Counts down once a second after startCountdown posts the first message. */
	Handler handler = new RegistCountdownHandler(this);

	/**
	 * requestWindowFeature must run before setContentView or Android throws, and initActionBar and
	 * initViews look up views, so both need the layout set first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtils.debug(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_layout);
		// 自定义标题
		initActionBar();
		initViews();

		requestQueue = VolleySingleton.getInstance().getRequestQueue();

		// Registers this activity in the application-wide list kept by BillApplication.
		BillApplication.getInstance().addActivity(this);
	}

	/** 初始化控件 */
	private void initViews() {
		// 获取验证码按钮
		getCodeButton = (Button) findViewById(R.id.get_verification_code);
		// All three buttons and the back item share onClick, which dispatches on the view id.
		getCodeButton.setOnClickListener(this);

		// 重新获取验证码按钮
		regetCodeButton = (Button) findViewById(R.id.reget_valicode_btn);
		regetCodeButton.setOnClickListener(this);

		// 确定按钮
		registOkButton = (Button) findViewById(R.id.regist_ok_btn);
		registOkButton.setOnClickListener(this);

		findViewById(R.id.action_bar_back).setOnClickListener(this);

		getCodeLayout = (LinearLayout) findViewById(R.id.get_code);
		setPasswordLayout = (LinearLayout) findViewById(R.id.set_password_ok);
		setPasswordText = (TextView) findViewById(R.id.set_password_text);

		// 手机号输入框
		phoneInput = (EditText) findViewById(R.id.phone_num);
		// 验证码输入框
		codeInput = (EditText) findViewById(R.id.code_num);
		// 密码输入框
		passwordInput = (EditText) findViewById(R.id.password_input);
		// 是否显示密码
		showPasswordCheckBox = (CheckBox) findViewById(R.id.show_password);
		// 是否显示输入的密码
		showPasswordCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener(
				RegistActivity.this));
	}

	/** 定义顶部标题 */
	private void initActionBar() {
		titleText = (TextView) findViewById(R.id.action_bar_title);

		regType = getIntent().getStringExtra("regType");
		// An absent or unrecognized regType falls through to the plain registration title.
		if (!TextUtils.isEmpty(regType) && "reset".equals(regType)) {
			titleText.setText("忘记密码");
		} else if (!TextUtils.isEmpty(regType) && "change".equals(regType)) {
			titleText.setText("修改密码");
		} else {
			titleText.setText(R.string.reg_step);
		}

		findViewById(R.id.action_bar_qr_scan).setVisibility(View.GONE);

		backText = (TextView) findViewById(R.id.action_bar_back);
		// onClick compares this label against the literal texts 取消 and 返回, so the string resources
		// must hold exactly those texts for back to work.
		backText.setText(R.string.cancel);
	}

	/** 点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_verification_code:// 获取验证码
			phoneNumber = phoneInput.getText().toString();
			if (TextUtils.isEmpty(phoneNumber)) {
				Toast.makeText(this, "请输入手机号！", Toast.LENGTH_LONG).show();
			} else {
				// Only length is checked, 11 to 14 characters inclusive. An 11-digit mobile number
				// passes, and 10 digits shows the error.
				if (phoneNumber.length() < 11 || phoneNumber.length() > 14) {
					Toast.makeText(this, "您输入的号码有误！", Toast.LENGTH_LONG)
							.show();
					// Leaves the switch without sending any request.
					break;
				}
				startCountdown(MobileApiUrls.buildMobileCodeUrl(phoneNumber));
			}

			break;
		case R.id.reget_valicode_btn:// 重新获取验证码
			// Resends for the phoneNumber captured on the first tap, not for whatever the field
			// holds now.
			startCountdown(MobileApiUrls.buildMobileCodeUrl(phoneNumber));
			break;

		case R.id.regist_ok_btn:// 注册完成
			String password = passwordInput.getText().toString();
			String code = codeInput.getText().toString();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				break;
			}
			// A code shorter than 6 characters is rejected, but a longer one is still submitted.
			if (code.length() < 6) {
				Toast.makeText(this, "验证码长度为6位", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				break;
			}
			// Length is 6 to 20 inclusive: 5 characters shows the hint and 20 passes.
			if (password.length() >= 6 && password.length() <= 20) {
				// phoneNumber is the number stored when the code was requested.
				submitPassword(MobileApiUrls.buildRegisterUrl(phoneNumber,
						code, password));
			} else {
				// 密码由6-20位数字和英文组成！
				Toast.makeText(this, R.string.password_hint, Toast.LENGTH_SHORT)
						.show();
			}

			break;
		case R.id.action_bar_back:// 返回
			// The label text decides the meaning: 返回 on the password step goes back to the code
			// step, and 取消 closes the screen.
			if ("返回".equals(backText.getText().toString())) {
				getCodeLayout.setVisibility(View.VISIBLE);
				setPasswordLayout.setVisibility(View.GONE);
				backText.setText(R.string.cancel);
				codeInput.setText("");
				passwordInput.setText("");
			} else if ("取消".equals(backText.getText().toString())) {
				finish();
			}
		default:
			break;
		}
	}

	/**
	 * 重新获取验证码
	 */
	private void startCountdown(String url) {
		// In this class only onErrorResponse enables the button again.
		regetCodeButton.setEnabled(false);
		// Marks the coming reply as a code reply for handleResponse and onErrorResponse.
		settingPassword = false;

		requestQueue.add(new JsonObjectRequest(Request.Method.GET, url, null,
				this, this));
		requestQueue.start();

		// The label first shows 60 formatted into reg_code_rep.
		String countdownText = String.format(
				getResources().getString(R.string.reg_code_rep), 60);
		regetCodeButton.setText(countdownText);
		handler.sendEmptyMessageDelayed(messageWhat, 1000);
		// The on-screen text already shows 60 here. The first tick one second later shows this
		// value.
		countdown = 59;
	}

	/**
	 * 设置密码
	 */
	private void submitPassword(String url) {
		// Set before the request is queued, so the reply is routed as a password reply.
		settingPassword = true;

		LogUtils.debug(TAG, "submit password request");
		// The form goes in the POST body, so the password stays out of the URL. A form body
		// reads '+' as a space, so Base64's '+' is written %2B there.
		int query = url.indexOf('?') + 1;
		final String form = url.substring(query).replace("+", "%2B");
		requestQueue.add(new JsonObjectRequest(Request.Method.POST, url.substring(0, query), null,
				this, this) {
			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}

			@Override
			public byte[] getBody() {
				// The body is the encoded query string taken from the built URL.
				return form.getBytes();
			}
		});
		requestQueue.start();

		// If no dialog is showing, a loading dialog opens, which handleResponse or onErrorResponse
		// dismisses later.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		} else {
			progressDialog = LoadingDialog.showLoading(this, "正在设置密码......",
					false, false, null, null);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtils.debug(TAG, "onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.debug(TAG, "onResme");
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown messages so the handler does not tick after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
		LogUtils.debug(TAG, "finish");
	}

	/**
	 * 处理服务器返回信息
	 * 
	 * @param response
	 */
	public void handleResponse(JSONObject response) {
		// The dialog is dismissed for both kinds of reply, before the reply is examined.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		LogUtils.debug(TAG, "response = " + response.toString());
		// A missing "result" field counts as failure.
		boolean result = JsonUtils.getBoolean(response, "result", false);
		if (result) {
			// After a successful password reply, the server's msg (or a default) is shown and the
			// screen closes.
			if (settingPassword) {
				String msg = JsonUtils.getString(response, "msg", "设置密码成功！");

				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
				finish();
			} else {
				if (!TextUtils.isEmpty(regType)) {
					titleText.setText(R.string.retrieve_password);
					setPasswordText.setText(R.string.reset_password);
				}
				getCodeLayout.setVisibility(View.GONE);
				setPasswordLayout.setVisibility(View.VISIBLE);
				// The label becomes 返回, so the next back tap returns to the code step.
				backText.setText(R.string.action_bar_back);
			}
		} else {
			// On failure the screen stays on its current step and shows the server's msg, or a
			// default for that request kind.
			if (settingPassword) {
				String msg = JsonUtils.getString(response, "msg", "设置密码失败！");

				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			} else {
				String msg = JsonUtils.getString(response, "msg", "获取验证码失败！");
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Toast.makeText(this, "网络异常，请稍后再试！", Toast.LENGTH_LONG).show();

		// For a password request only the dialog is closed. For a code request the resend button
		// is enabled again and the pending countdown tick is cancelled.
		if (settingPassword) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} else {
			regetCodeButton.setEnabled(true);
			regetCodeButton.setText(R.string.phone_retry_code);
			handler.removeMessages(messageWhat);
		}
	}

}
