/*
 * A Dialog subclass whose static showLoading builds, configures and shows a loading dialog in a
 * single call. It inflates R.layout.dialog into a dialog styled with R.style.Activity_Pop, then
 * fills in or hides the text label and attaches the cancel and key listeners. Finally it centres
 * and dims the window, shows the dialog and returns it so the caller can dismiss it later.
 */
package com.renritra.billexpert.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renritra.jiaxinglife.R;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public LoadingDialog(Context context) {
		super(context);
	}
	
	/**
     * 显示进行条
     * @param title
     *            进度条标题，为空时隐藏
     * @param cancelable
     *            进度条是否能取消
     * @param cancelListener
     *            进度条取消监听
     * @param keyListener
     *            按键监听
     * @return 
     *            自定义的加载dialog
     */
    public static LoadingDialog showLoading(Context ctext , CharSequence title,
            boolean indeterminate, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener, DialogInterface.OnKeyListener keyListener) {
        View view = LayoutInflater.from(ctext).inflate(R.layout.dialog, null);
        LoadingDialog dialog = new LoadingDialog(ctext,R.style.Activity_Pop);
        dialog.setContentView(view);
        TextView textinfo =(TextView) view.findViewById(R.id.textinfo);
        // A null or empty title hides the label completely instead of leaving an empty line.
        if(title != null && title.length() != 0) {
    		textinfo.setText(title);
    	}else {
    		textinfo.setVisibility(View.GONE);
		}
        dialog.setCancelable(cancelable);
        dialog.setOnKeyListener(keyListener);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Gravity was set on the window's attribute object above. setAttributes is the call that
        // applies the edited attributes, including the 0.2 dim amount, to the window.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        // The dialog is shown only after every setting is in place.
        dialog.show();
        return dialog;
    }
}
