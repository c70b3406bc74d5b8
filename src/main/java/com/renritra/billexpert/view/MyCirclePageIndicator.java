package com.renritra.billexpert.view;

import android.content.Context;
import android.util.AttributeSet;

/** The guide screen's page dots; the same as CirclePageIndicator. */
public class MyCirclePageIndicator extends CirclePageIndicator {
	public MyCirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
