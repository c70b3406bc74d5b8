/*
 * Item-click listener for a multi-choice dialog list. Each click reads the row's checked state
 * from the list view and copies it into params.checkedItems when that array exists. It then
 * reports the position and that state, together with the owning dialog, to the params'
 * multi-choice listener.
 */
package com.renritra.billexpert.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * 对话框多选列表条目点击监听，记录选中状态并回调
 */
class DialogMultiChoiceListener implements AdapterView.OnItemClickListener {

	final SuiDialogControllerEx.AlertParams params;

	private final SuiDialogControllerEx.RecycleListView listView;

	private final SuiDialogControllerEx dialog;

	DialogMultiChoiceListener(SuiDialogControllerEx.AlertParams params, SuiDialogControllerEx.RecycleListView listView,
			SuiDialogControllerEx dialog) {
		this.params = params;
		this.listView = listView;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (this.params.checkedItems != null) {
			// checkedItems needs an entry for every position the list can report.
			this.params.checkedItems[position] = this.listView
					.isItemChecked(position);
		}
		this.params.multiChoiceListener.onClick(this.dialog.dialog, position,
				this.listView.isItemChecked(position));
	}

}
