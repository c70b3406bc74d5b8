package com.renritra.jiaxinglife.res;

/**
 * Stands in for the framework's internal R.styleable.AlertDialog: the public panel-background
 * attributes, in ascending id order as obtainStyledAttributes requires.
 */
public final class AlertDialogStyleable {
	public static final int[] ALERT_DIALOG = { android.R.attr.fullDark, android.R.attr.topDark,
			android.R.attr.centerDark, android.R.attr.bottomDark, android.R.attr.fullBright,
			android.R.attr.topBright, android.R.attr.centerBright, android.R.attr.bottomBright,
			android.R.attr.bottomMedium, android.R.attr.centerMedium };

	private AlertDialogStyleable() {
	}
}
