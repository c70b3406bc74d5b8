/*
 * For CustomProgressDialog's horizontal style, each incoming message rewrites the count text and a
 * bold percentage from the dialog's progress bar. The message contents are ignored.
 */
package com.renritra.billexpert.view;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

class ProgressDialogHandler extends Handler {
	final CustomProgressDialog dialog;

	ProgressDialogHandler(CustomProgressDialog dialog) {
		this.dialog = dialog;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int progress = dialog.progressBar.getProgress();
		int max = dialog.progressBar.getMax();
		double dProgress = (double) progress;
		double dmax = (double) max;
		String format = dialog.progressNumberFormat;
		// With the default format, progress 30 and max 120 show as "30/120".
		dialog.numberView.setText(String.format(format, progress, max));
		// Divides as doubles, so 30/120 gives 0.25, which shows as 25%.
		String tmp = dialog.percentFormat.format(dProgress / dmax);
		SpannableString spannableString = new SpannableString(tmp);
		// Bolds the whole percentage string.
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,
				spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		dialog.percentView.setText(spannableString);
	}
}
