/*
 * Verifies the stored session with a BillRequestTask, whose replies come back through onFailure
 * and onStatus. A positive reply triggers a second, binding request and then an image load on the
 * UI thread; each failure ends in a toast routed through the main-thread handler.
 * playOrDownloadAudio plays a cached audio file or downloads it first, and a successful playback
 * closes the screen two seconds later. Touches and the back key are swallowed, so apart from that
 * timed close only the close button leaves, returning RESULT_OK.
 */
package com.renritra.billexpert.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.callback.StatusCallback;
import com.renritra.billexpert.http.BillRequestTask;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.ui.audio.AudioBaseActivity;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.util2.AudioCache;
import com.renritra.jiaxinglife.R;

import org.json.JSONObject;

public class PayCardActivity extends AudioBaseActivity implements  Handler.Callback, View.OnClickListener, StatusCallback{
	TextView statusText;
	ImageView cardImage;
	private ImageView closeButton;
	/**
	 * True while playback runs, from playOrDownloadAudio until onPlayFinished.
	 */
	boolean playing2 = false;
	/**
	 * What codes that handleMessage turns into a generic failure toast or a toast of msg.obj.
	 */
	private static int WHAT_FAIL = 1;
	private static int WHAT_MESSAGE = 2;
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // This flag makes touches outside the window arrive as ACTION_OUTSIDE, which onTouchEvent
	    // consumes.
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
	    setContentView(R.layout.activity_pay_card);
	    // Bound to the main looper here in onCreate, so callbacks from other threads can post
	    // toasts through it.
	    handler = new Handler(this);
	    statusText = (TextView)findViewById(R.id.pay_card_text);
	    cardImage = (ImageView)findViewById(R.id.image_view);
	    closeButton = (ImageView)findViewById(R.id.card_img_close);
	    closeButton.setOnClickListener(this);
	    startVerification(); //开始验证身份
	    BillApplication.getInstance().addActivity(this);
	}
	private void startVerification(){
    	statusText.setText("等待验证中...");
		String url = MobileApiUrls.buildSessionUrlF14(BillPreferences.getUserId(), BillPreferences.getSessionId());
		BillRequestTask task = new BillRequestTask(url, this);
    	task.execute();
	}
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_OUTSIDE:
            break;
        }
        // Returning true consumes every touch, outside ones included.
        return true;
    }
    // 拦截返回键
    @Override
    public void onBackPressed()   {
    }
    @Override
    public String getExpectedCode() {
    	return codeA;
    }
    @Override
    public void onPlayFinished(boolean success) {
    	playing2 = false;
    	if (success) {
    		Toast.makeText(this, "刷卡成功！", Toast.LENGTH_LONG).show();
    		// CloseActivityRunnable runs 2000 ms later on the same handler.
    		handler.postDelayed(new CloseActivityRunnable(this), 2000);
    	} else {
    		Toast.makeText(this, "刷卡失败！", Toast.LENGTH_LONG).show();
    		statusText.setText("");
    	}
    }
    public void playOrDownloadAudio(String forAudio) {
    	// A cached file plays at once; otherwise DownloadAndPlayTask fetches it first.
    	if (AudioCache.hasFile(forAudio)) {
    	    playing2 = true;
    	    statusText.setText("正在播放...");
    	    playAudio(forAudio);
    	} else {
    	    statusText.setText("下载验证文件中...");
    	    AsyncTask<Void, ?, ?> downloadTask;
    	    downloadTask = new DownloadAndPlayTask(this, forAudio);
    	    downloadTask.execute();
    	}
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped so audio does not continue after the screen is gone.
        stopAudio();
    }
	@Override
	public boolean handleMessage(Message msg) {
		if (WHAT_FAIL == msg.what) {
			Toast.makeText(getApplicationContext(), "验证失败", Toast.LENGTH_SHORT).show();
		} else if (WHAT_MESSAGE == msg.what) {
			Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	@Override
	// 处理验证请求返回的数据
	public void onFailure(String rawJson) {
		// Parses the verification reply: result true binds the card given by "nocardno" through a
		// blocking PayCardParser request, then, if binding succeeds and "nocardnourl" is
		// non-empty, hands both URLs to PayCardImageLoadTask on the UI thread.
		try {
			JSONObject resultJsonObj = new JSONObject(rawJson);
			boolean result = JsonUtils.optBoolean(resultJsonObj, "result", false);
			String msg = JsonUtils.optString(resultJsonObj, "msg", (String)null);
			if (result) {
				// 获取图片的地址
				
				String nocardnourl = JsonUtils.optString(resultJsonObj, "nocardnourl", (String)null);
				
				String nocardNo = JsonUtils.optString(resultJsonObj, "nocardno", (String)null);
				
				String bindUrl = MobileApiUrls.buildScardBindUrl(BillPreferences.getUserId(), 
						BillPreferences.getSessionId(), nocardNo);
				// 再次绑定
		    	String rawJson2 = new PayCardParser(this).requestJson(bindUrl);
		    	// dimcodeurl is read from the first reply, not the bind reply.
		    	String dimcodeurl = JsonUtils.optString(resultJsonObj,"dimcodeurl", (String)null);
		    	JSONObject resultJsonObj2 = new JSONObject(rawJson2);
		    	boolean result2 = JsonUtils.optBoolean(resultJsonObj2, "result", false);
		    	if (result2 && !TextUtils.isEmpty(nocardnourl)) {
		    		runOnUiThread(new PayCardImageLoadTask(this, dimcodeurl,nocardnourl));
		    	} else {
		    		// 绑定失败
		    		handler.sendEmptyMessage(WHAT_FAIL);
		    	}
			} else {
				// result false shows the server's "msg" text; a malformed reply or any thrown
				// exception goes to WHAT_FAIL.
				Message m = handler.obtainMessage(WHAT_MESSAGE);
				m.obj = msg;
				m.sendToTarget();
			}
		} catch(Exception e) {
			handler.sendEmptyMessage(WHAT_FAIL);
		}
	}

	@Override
	public void onStatus(int status, String msg) {
		// The status code is ignored; only whether msg is empty decides the toast.
		if (TextUtils.isEmpty(msg)) {
			handler.sendEmptyMessage(WHAT_FAIL);
		} else {
			Message m = handler.obtainMessage(WHAT_MESSAGE);
			m.obj = msg;
			m.sendToTarget();
		}
	}

	@Override
	public void onClick(View v) {
		// Closing always returns RESULT_OK with isLeave set to false.
		Intent intent = new Intent();
		intent.putExtra("isLeave", false);
		setResult(RESULT_OK, intent);
		finish();
	}
}
