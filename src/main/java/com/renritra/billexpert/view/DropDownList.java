/*
 * Dropdown popup built on PopupHelper. init inflates a layout whose LinearLayout callers fill
 * through addItem, and sets that layout as the popup content. The constructors then find that
 * LinearLayout and give it a background, either the supplied resource or dark gray. A
 * RefreshHandler created in init dismisses the popup when it receives MSG_REFRESH.
 */
package com.renritra.billexpert.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renritra.jiaxinglife.R;

/**
 * 下拉选择列表
 * 
 */
public class DropDownList extends PopupHelper {

	public static final int MSG_REFRESH = 1;
	private LayoutInflater inflater;
	private LinearLayout dropdownList;
	/**
	 * The first constructor overwrites this default and uses the value only as the list's
	 * background resource.
	 */
	private int layoutRes = R.layout.sui_dropdownlist_layout;
	private RefreshHandler handler;
	/**
	 * No initialiser, so a value that init assigns while the superclass constructor runs is kept
	 * rather than reset.
	 */
	private ViewGroup rootView;

	public DropDownList(int layoutRes,View view) {
		super(view);
		this.layoutRes = layoutRes;
		// rootView is non-null here only if init already ran inside super(view); otherwise
		// dropdownList stays null.
		if (rootView != null) {

			dropdownList = (LinearLayout) rootView
					.findViewById(R.id.dropdownlist);
			dropdownList.setBackgroundResource(this.layoutRes);
		}
	}
	public DropDownList(View view) {
		super(view);
		if (rootView != null) {

			dropdownList = (LinearLayout) rootView
					.findViewById(R.id.dropdownlist);
			dropdownList.setBackgroundResource(android.R.color.darker_gray);
		}
	}

	@Override
	protected void init() {
		inflater = (LayoutInflater) anchor.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.rootView = (ViewGroup) inflater.inflate(
				R.layout.sui_dropdownlist_layout, null);
		this.setContentView(rootView);
		// A Handler made with no arguments binds to the looper of the thread running init.
		handler = new RefreshHandler();
	}

	private void refreshList() {
		dismiss();
	}

	public void setItemClickListener(View.OnClickListener onClickListener) {
	}

	public void prepare(int height) {
		// Makes the list fill the popup's width and wrap its content height; dropdownList must
		// have been found at construction.
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dropdownList.setLayoutParams(listParams);
	}

	public void setWrapContent(int width) {
		// Resets the list to wrap its content in both directions.
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dropdownList.setLayoutParams(titleParams);
	}

	public void addItem(View v) {
		// Items are dropped without notice when the list was not found at construction.
		if (dropdownList != null) {
			dropdownList.addView(v);
		}
	}

	private class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only MSG_REFRESH acts, and it dismisses the popup through refreshList.
			case MSG_REFRESH:
				refreshList();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

}
