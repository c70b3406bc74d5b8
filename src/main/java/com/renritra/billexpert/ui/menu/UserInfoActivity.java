/*
 * Shows and edits the signed-in user's profile: nickname, phone, portrait, invoice title, password
 * change and logout. A portrait path arriving as a "path" extra on the launch intent or a new
 * intent is shown at half size and uploaded with signed parameters. The uploader's callback is
 * routed through a Handler to show a toast and refresh the avatar. Nickname edits come back
 * through onActivityResult, are saved locally and then sent to the server. The activity is its own
 * Volley listener for that reply.
 */
package com.renritra.billexpert.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.net.AvatarRefresher;
import com.renritra.billexpert.net.ImageUploader;
import com.renritra.billexpert.support.BitmapManager;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.ActivityBase;
import com.renritra.billexpert.ui.bean.EventMessage;
import com.renritra.billexpert.ui.invoice.InvoiceAdressActivity;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.util2.RequestSigner;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.jiaxinglife.R;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户需要修该信息的界面<br>
 */
public class UserInfoActivity extends ActivityBase implements Handler.Callback, View.OnClickListener, Response.ErrorListener, Response.Listener, ImageUploader.UploadListener {
	private static String TAG = UserInfoActivity.class.getSimpleName();
	/** 修该名字 */
	public static final int REQUEST_UPDATE_NICKNAME = 2;
	/**
	 * Request codes for startActivityForResult; onActivityResult here acts only on
	 * REQUEST_UPDATE_NICKNAME.
	 */
	public static final int REQUEST_CAMERA = 3;
	public static final int REQUEST_ALBUM = 4;
	public static final int REQUEST_CROP = 7;

	/**
	 * Handler message codes that carry the upload result from onUploadResult to handleMessage.
	 */
	public static final int MSG_UPLOAD_OK = 5;
	public static final int MSG_UPLOAD_FAILED = 6;

	/**
	 * Result value from the uploader that counts as success; any other value is treated as
	 * failure.
	 */
	public static final int UPLOAD_RESULT_SUCCESS = 1;
	
	private TextView nicknameView;
	private TextView titleView;
	/**
	 * Holds the last intent this screen used, either one received or one it started; it is null
	 * until initViews runs.
	 */
	private Intent intent;
	private TextView phoneView;
	private ImageView photoView;
	private String nickname;
	private BitmapManager imageLoader;
	private TextView invoiceHeadView;
	/**
	 * The "bundle" extra from the launching intent, passed on unchanged to InvoiceAdressActivity.
	 */
	private Bundle bundle;
	private Handler handler;
	private RequestQueue requestQueue;
	private String photoPath;
	private Bitmap photoBitmap;
	private boolean hasPhoto = false;
	/** 发票抬头 */
	private String invoiceHead;
	private static CustomDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_info2);
		handler = new Handler(this);
		requestQueue = VolleySingleton.getInstance().getRequestQueue();
		// The launching intent must carry a "bundle" extra, because the next line reads from it
		// directly.
		bundle = getIntent().getBundleExtra("bundle");
		invoiceHead = bundle.getString("invoiceHead");
		initViews();
	}

	/**
	 * @方法功能      : 初始化界面
	 */
	private void initViews() {
		
		nickname = BillPreferences.getUserName();
		nicknameView = (TextView) findViewById(R.id.text_nickname);
		nicknameView.setText(nickname);
		
		phoneView = (TextView) findViewById(R.id.phonenumber_text);
		phoneView.setText(BillPreferences.getLogInUserMobile());
		
		titleView = (TextView) findViewById(R.id.action_bar_title);
		titleView.setText(R.string.my_info);
		
		photoView = (ImageView) findViewById(R.id.img_photo);
		invoiceHeadView = (TextView) findViewById(R.id.current_invoicehead);
		invoiceHeadView.setText(invoiceHead);
		
		imageLoader = new BitmapManager();
		// The stored portrait address is loaded into photoView by BitmapManager.
		imageLoader.displayImage(BillPreferences.getPortrait(), photoView);
		
		findViewById(R.id.action_bar_back).setOnClickListener(this);
		findViewById(R.id.nickname_layout).setOnClickListener(this);
		findViewById(R.id.photo_layout).setOnClickListener(this);
		findViewById(R.id.login_out_btn).setOnClickListener(this);
		findViewById(R.id.set_invoicehead).setOnClickListener(this);
		findViewById(R.id.change_password).setOnClickListener(this);
		
		// On first creation the field is still null, so the launch intent's photo path, if any, is
		// shown and uploaded.
		if (intent == null) {
			intent = getIntent();
			showPhotoFromIntent(intent);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, so the field and any later getIntent
		// call see the same one.
		setIntent(intent);
		this.intent = getIntent();
		showPhotoFromIntent(this.intent);
	}

	/**
	 * 显示上次选择的上传图片
	 * 
	 * @param intent
	 */
	public void showPhotoFromIntent(Intent intent) {
		photoPath = intent.getStringExtra("path");
		
		if (photoPath != null) {
			final BitmapFactory.Options option = new BitmapFactory.Options();
			// Decodes at half width and half height, a quarter of the pixels; e.g. a 1600x1200
			// file becomes 800x600.
			option.inSampleSize = 2;
			photoBitmap = BitmapFactory.decodeFile(photoPath, option);
			// The upload starts only when the file decoded; an unreadable path leaves the old
			// portrait and sends nothing.
			if (photoBitmap != null) {
				photoView.setImageBitmap(photoBitmap);
				hasPhoto = true;
				uploadPortrait(BillPreferences.getUserId(),
						BillPreferences.getSessionId());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			break;
		case R.id.photo_layout:
			// The picker is started with plain startActivity, so onActivityResult gets nothing
			// from it.
			intent = new Intent();
			intent.setClass(UserInfoActivity.this, SelectPicPopupWindow.class);
			UserInfoActivity.this.startActivity(intent);
			break;
		case R.id.nickname_layout:
			intent = new Intent();
			intent.putExtra("type", "nickname");
			// The edited value comes back to onActivityResult under REQUEST_UPDATE_NICKNAME, read
			// from the "name" extra.
			intent.putExtra("nickname", nickname);
			intent.setClass(getApplicationContext(), UpdateUserInfoActivity.class);
			startActivityForResult(intent, REQUEST_UPDATE_NICKNAME);
			break;
		case R.id.set_invoicehead:
			intent = new Intent(getApplicationContext(), InvoiceAdressActivity.class);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			break;

		case R.id.change_password:
			intent = new Intent(this,RegistActivity.class);
			intent.putExtra("regType", "change");
			startActivity(intent);
			break;
			
		case R.id.login_out_btn:
			showLogoutDialog();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * @描述  :显示「注销」对话框
	 */
	private void showLogoutDialog() {
		CallbackDialogBuilder builder = new CallbackDialogBuilder(this);
		builder.setTitle(R.string.logout);
		builder.setMessage(R.string.logou_msg);
		// Only the positive button acts, through UserInfoDialogClickListener; the cancel button is
		// given a null listener.
		builder.setPositiveButton(R.string.logout,new UserInfoDialogClickListener(this));
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}
	
	final void logout(){
		// Posts an EventMessage of type 24 on the default EventBus for its subscribers, then opens
		// LoginActivity and closes this screen.
		EventMessage msg2 = new EventMessage();
		msg2.setType(24);
		EventBus.getDefault().post(msg2);
		
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_UPLOAD_OK:
			Toast.makeText(this, "头像上传成功！", Toast.LENGTH_SHORT).show();
			// After a successful upload, AvatarRefresher is called with the current user and
			// session ids.
			AvatarRefresher.refreshAvatar(BillPreferences.getUserId(),
					BillPreferences.getSessionId());
			break;
		case MSG_UPLOAD_FAILED:
			Toast.makeText(this, "头像上传失败，请重试！", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		
		// Returning true marks every message as handled, including unknown codes.
		return true;
	}

	private void uploadPortrait(String uid, String sid) {
		// Parameters for the upload request; sign is computed over the other five before it is
		// added, so it does not cover itself.
		Map<String, String> params = new HashMap<String, String>();
		params.put("itype", "mobf16");
		params.put("userid", uid);
		params.put("sessionid", sid);
		params.put("appcode", MobileApiUrls.appCode);
		params.put("mver", String.valueOf(MobileApiUrls.appVersionCode));
		try {
			String sign = RequestSigner.sign(params, "YOUR_SIGN_KEY", false);
			params.put("sign", sign);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The uploader is a shared instance; setting this activity as listener makes it the
		// receiver of this upload's callbacks. Connect and read timeouts are 30000 ms each, and
		// the file is sent under the field name portrait.
		ImageUploader uploader = ImageUploader.getInstance();
		uploader.setUploadListener(this);
		uploader.setConnectTimeout(30000);
		uploader.setReadTimeout(30000);
		uploader.upload(photoPath, "portrait", "http://mobile.example/mobile.do?", params);
	}

	@Override
	public void onUploadStart(int result) {
	}

	@Override
	public void onUploadResult(int result, String message) {
		// The result is posted to handler, which was created on the main thread in onCreate, so
		// handleMessage shows the toast there whichever thread called back.
		Message msg = Message.obtain();
		if (result == UPLOAD_RESULT_SUCCESS) {
			msg.what = MSG_UPLOAD_OK;
		} else {
			msg.what = MSG_UPLOAD_FAILED;
		}
		LogUtils.debug(TAG, "upload message:" + message);
		handler.sendMessage(msg);
	}

	@Override
	public void onUploadProgress(int progress) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.debug(TAG, "onActivityResult !!!! -- -！");
		// Only an OK result is acted on; a cancelled edit changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_UPDATE_NICKNAME:
					String name = data.getStringExtra("name");
					LogUtils.debug(TAG, "new name : " + name);
					// An empty name, or one equal to the stored name, is ignored; e.g. saving
					// "abc" when "abc" is stored sends no request.
					if (!TextUtils.isEmpty(name) && !name.equals(BillPreferences.getUserName())) {
						// The name is stored and shown before the server answers; the reply is
						// then handled by handleUpdateResponse.
						BillPreferences.setUserName(name);
						nicknameView.setText(name);
						updateNickname(BillPreferences.getUserId(), BillPreferences.getSessionId(), name);
					}
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void updateNickname(String uid, String sid, String name) {
		String url = MobileApiUrls.buildRealNameUrl(uid, sid, name);
		LogUtils.debug(TAG, "url : " + url);
		JsonObjectRequest jor = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, null, this, this);
		requestQueue.add(jor);
		// The request is added, then the shared queue is started; both outcomes come back to
		// onResponse or onErrorResponse here.
		requestQueue.start();
	}

	/**
	 * Same flow as updateNickname, but it sends an ID number through buildIdNoUrl; its reply also
	 * goes to handleUpdateResponse.
	 */
	public void updateUserInfo(String uid, String sid, String idNo) {
		String url = MobileApiUrls.buildIdNoUrl(uid, sid, idNo);
		LogUtils.debug(TAG, "url : " + url);
		JsonObjectRequest jor = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, null, this, this);
		requestQueue.add(jor);
		requestQueue.start();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// One error handler serves both the nickname and the ID-number requests.
		LogUtils.debug(TAG, "error = " + error.toString());
		Toast.makeText(this, "网络异常，请稍后再试！", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onResponse(Object response) {
		handleUpdateResponse((JSONObject) response);
	}

	public void handleUpdateResponse(JSONObject response) {
		LogUtils.debug(TAG, "response = " + response.toString());

		try {
			// An explicit false result shows the server's msg and stops. A missing result or msg
			// key throws JSONException, which is printed, and control falls through to
			// checkLoginResult below.
			boolean result = response.getBoolean("result");
			if (!result) {
				Toast.makeText(this, response.getString("msg"), Toast.LENGTH_LONG).show();
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Success is decided by DeviceUtils.checkLoginResult; a rejected reply shows its msg, or a
		// network error text when msg is absent.
		if (DeviceUtils.checkLoginResult(response, this)) {
			Toast.makeText(this, "修改成功", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, JsonUtils.getString(response, "msg", "网络异常，请稍后再试！"), Toast.LENGTH_LONG).show();
		}
	}
}
