/*
 * A progress dialog built on CustomDialog that inflates one of two layouts, chosen by
 * progressStyle in onCreate: a spinner layout with its own message view, or a horizontal layout
 * with count and percentage text. Before the views exist, setters only store progress, maximum and
 * message in fields, and onCreate replays the stored progress and maximum onto the SuiProgressBar.
 * Once the bar exists, setters write to it directly. In horizontal style each such update posts a
 * message to ProgressDialogHandler, which redraws the count and percentage. setProgressStyle must
 * be called before the dialog is first shown.
 */
package com.renritra.billexpert.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renritra.jiaxinglife.R;

import java.text.NumberFormat;

/**
 * 自定义提示dialog
 */
public class CustomProgressDialog extends CustomDialog {

	/**
	 * Progress requested while the dialog is not showing; onCreate pushes it to the bar only when
	 * it is above zero.
	 */
	private int progress;
	public static final int STYLE_SPINNER = 0;
	public static final int STYLE_HORIZONTAL = 1;
	/**
	 * Created only in onCreate, and only for horizontal style.
	 */
	private Handler updateHandler;
	/**
	 * True between onStart and onStop; setProgress uses it to decide between updating the bar and
	 * only storing the value.
	 */
	private boolean shown;

	private int progressStyle = STYLE_SPINNER;
	private CharSequence message;
	private boolean indeterminate;

	/**
	 * Maximum requested before the bar exists; onCreate applies it only when above zero, so a
	 * stored 0 leaves the layout's own maximum.
	 */
	private int maxProgress;
	private TextView messageView;
	/**
	 * These fields are package-private so ProgressDialogHandler can read the bar, the text views
	 * and the formats.
	 */
	SuiProgressBar progressBar;
	TextView numberView;
	String progressNumberFormat;
	TextView percentView;
	NumberFormat percentFormat;

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public CustomProgressDialog(Context context, int style) {
		super(context, style);
	}

	/**
	 * 显示进度框
	 */
	public static CustomProgressDialog showProgressDialog(Context context,
			CharSequence title, CharSequence message) {
		return showProgressDialog(context, title, message, false);
	}

	/**
	 * 显示进度框
	 */
	public static CustomProgressDialog showProgressDialog(Context context,
			CharSequence title, CharSequence message, boolean indeterminate) {
		return showProgressDialog(context, title, message, indeterminate, false,
				null);
	}

	/**
	 * 显示进度框
	 */
	public static CustomProgressDialog showProgressDialog(Context context,
			CharSequence title, CharSequence message, boolean indeterminate,
			boolean cancelable) {
		return showProgressDialog(context, title, message, indeterminate,
				cancelable, null);
	}

	/**
	 * 显示进度框
	 */
	public static CustomProgressDialog showProgressDialog(Context context,
			CharSequence title, CharSequence message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);

		dialog.show();
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		if (progressStyle == STYLE_HORIZONTAL) {
			updateHandler = new ProgressDialogHandler(this);
			View view = inflater.inflate(R.layout.sui_progress_hor, null);
			progressBar = (SuiProgressBar) view.findViewById(R.id.progress);
			numberView = (TextView) view.findViewById(R.id.progress_number);
			// Default count text: progress 30 of max 120 reads "30/120"; the handler always passes
			// progress first, then max.
			progressNumberFormat = "%d/%d";
			percentView = (TextView) view.findViewById(R.id.progress_percent);
			// Percent formatter with no fraction digits, so a ratio of 0.25 shows as 25%.
			percentFormat = NumberFormat.getPercentInstance();
			percentFormat.setMaximumFractionDigits(0);
			setView(view);
		} else {
			View view = inflater.inflate(R.layout.sui_progress_dialog, null);
			progressBar = (SuiProgressBar) view.findViewById(R.id.progress);
			messageView = (TextView) view.findViewById(R.id.message);
			setView(view);
		}

		// Replays values captured while progressBar was still null.
		if (maxProgress > 0) {
			setMax(maxProgress);
		}
		if (progress > 0) {
			setProgress(progress);
		}
		
		// Posts the first count and percent refresh in horizontal style; in spinner style it does
		// nothing.
		updateProgress();
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		shown = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		shown = false;
	}
	
	/**
	 * Before onStart the value is only stored for onCreate to replay; once shown it goes straight
	 * to the bar and, in horizontal style, triggers a text refresh.
	 */
	public void setProgress(int value) {
		if (shown) {
			progressBar.setProgress(value);
			updateProgress();
		} else {
			progress = value;
		}
	}

	/**
	 * Reads the bar once it has been inflated, otherwise returns the stored value.
	 */
	public int getProgress() {
		if (progressBar != null) {
			return progressBar.getProgress();
		}
		return progress;
	}

	public int getMax() {
		if (progressBar != null) {
			return progressBar.getMax();
		}
		return maxProgress;
	}

	/**
	 * Checks progressBar rather than shown, so a maximum set after onCreate but before onStart
	 * still reaches the bar.
	 */
	public void setMax(int max) {
		if (progressBar != null) {
			progressBar.setMax(max);
			updateProgress();
		} else {
			maxProgress = max;
		}
	}

	/**
	 * The horizontal layout has no message view, so its text goes to the parent dialog; spinner
	 * style writes into its own view. Before the views exist the text is only kept in the field.
	 */
	@Override
	public void setMessage(CharSequence message) {
		if (progressBar != null) {
			if (progressStyle == STYLE_HORIZONTAL) {
				super.setMessage(message);
			} else {
				messageView.setText(message);
			}
		} else {
			this.message = message;
		}
	}
	
	/**
	 * Read only in onCreate, so changing it later does not swap the layout.
	 */
	public void setProgressStyle(int style) {
		progressStyle = style;
	}

	public void setProgressNumberFormat(String format) {
		progressNumberFormat = format;
	}

	/**
	 * Leaves the text update to the handler's message queue instead of touching the views here.
	 */
	private void updateProgress() {
		if (progressStyle == STYLE_HORIZONTAL) {
			updateHandler.sendEmptyMessage(0);
		}
	}
}
