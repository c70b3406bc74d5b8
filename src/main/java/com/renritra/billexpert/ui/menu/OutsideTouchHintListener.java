/*
 * Shows a short toast telling the user that tapping outside the window closes it; the toast uses
 * the application context of the SelectPicPopupWindow it was built with.
 */
package com.renritra.billexpert.ui.menu;

import android.view.View;
import android.widget.Toast;

class OutsideTouchHintListener implements View.OnClickListener {
	final SelectPicPopupWindow popupWindow;

	OutsideTouchHintListener(SelectPicPopupWindow m) {
		popupWindow = m;
	}

	@Override
	public void onClick(View view) {
		Toast.makeText(popupWindow.getApplicationContext(), "提示：点击窗口外部关闭窗口！",
				Toast.LENGTH_SHORT).show();
	}

}
