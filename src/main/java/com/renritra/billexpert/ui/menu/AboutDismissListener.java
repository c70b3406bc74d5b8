/*
 * Handles the cancel button of the update dialog by closing that dialog on the AboutActivity, then
 * closing the loading dialog too if one exists and is still showing.
 */
package com.renritra.billexpert.ui.menu;

import android.content.DialogInterface;

/**
 * 更新提示对话框按钮"取消"的点击响应方法
 */
class AboutDismissListener implements DialogInterface.OnClickListener {
	final AboutActivity activity;

	AboutDismissListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.updateDialog.dismiss();
		if ((activity.loadingDialog != null) && (activity.loadingDialog.isShowing())) {
			activity.loadingDialog.dismiss();
		}
	}
}
