/*
 * Dialog button handler that forwards the click to AboutActivity.openDownloadUrl; the dialog and
 * button index it receives are not used.
 */
package com.renritra.billexpert.ui.menu;

import android.content.DialogInterface;

/**
 * 更新提示对话框按钮的点击响应方法：打开下载地址
 */
class AboutRetryListener implements DialogInterface.OnClickListener {
	final AboutActivity activity;

	AboutRetryListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openDownloadUrl();
	}
}
