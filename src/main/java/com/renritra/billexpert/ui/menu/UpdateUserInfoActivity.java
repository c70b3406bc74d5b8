/*
 * Edits a user's nickname and returns it to the caller. The "type" intent extra chooses the mode.
 * For "nickname" the password section is hidden and the field is prefilled from the "nickname"
 * extra. Submitting a changed, trimmed name returns it as the "name" extra with RESULT_OK. An
 * unchanged name just closes, and an empty one shows a toast.
 */
package com.renritra.billexpert.ui.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.ui.ActivityBase;
import com.renritra.jiaxinglife.R;

/**
 * 修改用户信息的界面
 * 
 */
@SuppressLint("ShowToast")
public class UpdateUserInfoActivity extends ActivityBase implements
		View.OnClickListener, TextView.OnEditorActionListener {
	private static String TAG = UpdateUserInfoActivity.class.getSimpleName();

	private String updateType;
	private EditText nameInput;
	private EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
	private TextView titleText;
	private ImageView clearButton;
	private RequestQueue requestQueue;
	/** 用户昵称 */
	private String currentNickname;
	/**
	 * pendingValue is declared here but never read or written in this code.
	 */
	private String pendingValue;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_userinfo);
		requestQueue = VolleySingleton.getInstance().getRequestQueue();
		initViews();
		BillApplication.getInstance().addActivity(this);
	}

	/** 初始化 */
	private void initViews() {
		// 标题
		titleText = (TextView) findViewById(R.id.action_bar_title);
		clearButton = (ImageView) findViewById(R.id.clear_img);

		// 提交保存按钮
		findViewById(R.id.commit_btn).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.commit_btn)).setOnClickListener(this);

		findViewById(R.id.action_bar_back).setOnClickListener(this);
		clearButton.setOnClickListener(this);

		// 根据修改的信息类型，切换相应的布局
		Intent intent = getIntent();
		updateType = intent.getStringExtra("type");
		// Only the "nickname" type sets up a layout and nameInput here.
		if (updateType.equals("nickname")) {
			findViewById(R.id.update_pwd).setVisibility(View.GONE);
			nameInput = (EditText) findViewById(R.id.update_name_text);
			nameInput.setOnEditorActionListener(this);

			titleText.setText("修改昵称");
			// Kept so submitNickname can tell whether the name actually changed.
			currentNickname = intent.getStringExtra("nickname");
			nameInput.setText(currentNickname);
		}
	}

	/** 控件的点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			break;
		case R.id.commit_btn:
			// 提交保存按钮
			submitNickname();
			break;
		case R.id.clear_img:
			nameInput.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		boolean handled = false;
		// IME_NULL covers a hardware Enter key and IME_ACTION_DONE the keyboard's done key. Both
		// hide the keyboard and consume the event, while other actions return false and keep their
		// default handling.
		if (actionId == EditorInfo.IME_NULL
				|| actionId == EditorInfo.IME_ACTION_DONE) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
			handled = true;
		}
		return handled;
	}

	/**
	 * 修改昵称并返回结果
	 */
	private void submitNickname() {
		if (updateType.equals("nickname")) {
			// Trimming means "  Tom " counts as equal to a current nickname of "Tom" and closes
			// without a result.
			String name = nameInput.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, "昵称不能为空！", Toast.LENGTH_LONG).show();
			} else {
				if (name.equals(currentNickname)) {// 无修改
					// No setResult is called here, so the caller receives RESULT_CANCELED, the
					// Activity default.
					finish();
				} else {
					currentNickname = name;

					Intent intent = new Intent();
					// The caller reads the new nickname from the "name" extra.
					intent.putExtra("name", currentNickname);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		}
	}

}
