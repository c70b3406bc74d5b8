/*
 * Offers a choice of photo source: a camera shot written to a fixed file on external storage, or
 * an image from the system picker. Touches that reach the activity, the cancel button and the back
 * key close it. Either result is forwarded to PicProcessActivity as a Uri extra named "Uri", and
 * this screen then finishes.
 */
package com.renritra.billexpert.ui.menu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.ActivityBase;
import com.renritra.jiaxinglife.R;

import java.io.File;
import java.io.IOException;

/**
 * 选择照片页面
 * 
 */
public class SelectPicPopupWindow extends ActivityBase implements
		View.OnClickListener {

	private static String TAG = SelectPicPopupWindow.class.getSimpleName();
	/**
	 * Reused both for the camera request and for the intent that opens PicProcessActivity.
	 */
	private Intent intent;
	private Bitmap bitmap;
	private LinearLayout popLayout;
	/** 拍照 */
	private static final int requestTakePhoto = 1;
	/** 相册 */
	private static final int requestPickPhoto = 2;
	/**
	 * Directory for camera output. onActivityResult rebuilds the same path when tempPhotoFile is
	 * null, for example after the activity was recreated.
	 */
	String photoDir = "/sdcard/demo_bill/";
	private File tempPhotoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.choose_photo);

		popLayout = (LinearLayout) findViewById(R.id.pop_layout);
		popLayout.setOnClickListener(new OutsideTouchHintListener(
				SelectPicPopupWindow.this));

		// 设置按钮点击监听
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);

	}

	/**
	 * 如果触摸事件发生在Activity上，Activity上没有其他组件，会调用此方法
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes the touch that closed the screen.
		finish();
		return true;
	}

	/** 控件点击事件的重写 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			recycleBitmap();
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 照片保存在SD卡目录
				File f = new File(photoDir);
				if (!f.exists()) {
					// mkdir creates only the last path segment, so the parent directory must
					// already exist.
					f.mkdir();
				}
				tempPhotoFile = new File(photoDir, "myphoto.jpg");

				// Deleting and then recreating the file leaves an empty file for the camera to
				// write into.
				tempPhotoFile.delete();
				if (!tempPhotoFile.exists()) {
					try {
						tempPhotoFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(SelectPicPopupWindow.this, "照片创建失败",
								Toast.LENGTH_LONG).show();
						// If the file cannot be created the capture is abandoned and no camera is
						// started.
						break;
					}
				}
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the camera writes the full image to this file and may return
				// no Uri in data, hence the file fallback in onActivityResult.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempPhotoFile));
				startActivityForResult(intent, requestTakePhoto);
				break;
			}
			// 没有SD卡时改为从相册选择
		case R.id.btn_pick_photo:
			// This local intent shadows the field of the same name.
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, requestPickPhoto);
			break;
		case R.id.btn_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	/** 当activity中启动另一个具有返回值的activity 返回后执行此方法 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Uri originalUri = null;
		// A Uri returned in data is preferred. Otherwise the file the camera was told to write is
		// used.
		if (requestCode == requestTakePhoto && resultCode == RESULT_OK) {
			if (tempPhotoFile == null) {
				tempPhotoFile = new File(photoDir, "myphoto.jpg");
			}
			try {
				if(data!=null&&data.getData()!=null){
					originalUri = data.getData();
				}
				if (originalUri == null) {
					if (Uri.fromFile(tempPhotoFile) != null) {
						originalUri = Uri.fromFile(tempPhotoFile);
					}
				}
			} catch (Exception e) {
				originalUri = Uri.fromFile(tempPhotoFile);
			}

			LogUtils.debug(TAG, "originalUri===" + originalUri);
			intent = new Intent(SelectPicPopupWindow.this,
					PicProcessActivity.class);
			intent.putExtra("Uri", originalUri);
			startActivity(intent);
			// Closing here means the picker screen is not on the back stack behind the processing
			// screen.
			finish();
		}

		// When data carries no Uri, it falls back to tempPhotoFile.
		if (requestCode == requestPickPhoto && resultCode == RESULT_OK) {
			try {
				if(data!=null&&data.getData()!=null){
					originalUri = data.getData();
				}
				if (originalUri == null) {
					if (Uri.fromFile(tempPhotoFile) != null) {
						originalUri = Uri.fromFile(tempPhotoFile);
					}
				}
			} catch (Exception e) {
				originalUri = Uri.fromFile(tempPhotoFile);
			}

			LogUtils.debug(TAG, "originalUri===" + originalUri);
			intent = new Intent(SelectPicPopupWindow.this,
					PicProcessActivity.class);
			intent.putExtra("Uri", originalUri);
			startActivity(intent);
			finish();
		}
	}

	private void recycleBitmap() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves the key event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

}
