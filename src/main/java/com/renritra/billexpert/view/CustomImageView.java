package com.renritra.billexpert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The ImageView of shop, goods and tile pictures. */
public class CustomImageView extends ImageView {
	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
