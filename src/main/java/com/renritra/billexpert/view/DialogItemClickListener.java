/*
 * Item-click listener for a dialog list. It passes the owning dialog and the clicked position to
 * the params' item listener, then dismisses the dialog unless the list is single-choice, in which
 * case the dialog stays open.
 */
package com.renritra.billexpert.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * 对话框列表条目点击监听，非单选时点击后关闭对话框
 */
class DialogItemClickListener implements AdapterView.OnItemClickListener {

	final SuiDialogControllerEx.AlertParams params;

	private final SuiDialogControllerEx dialog;

	DialogItemClickListener(SuiDialogControllerEx.AlertParams params, SuiDialogControllerEx dialog) {
		this.params = params;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		this.params.itemClickListener.onClick(this.dialog.dialog, position);
		if (!this.params.singleChoice) {
			this.dialog.dialog.dismiss();
		}
	}
}
