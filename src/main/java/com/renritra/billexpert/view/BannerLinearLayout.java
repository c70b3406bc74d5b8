/*
 * LinearLayout that inflates the banner layout and adds it as its only child; it has only a
 * context constructor, so it is created from code.
 */
package com.renritra.billexpert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.renritra.jiaxinglife.R;

/**
 * 横幅布局容器
 *
 */
public class BannerLinearLayout extends LinearLayout {

	public BannerLinearLayout(Context context) {
		super(context);
		addView(LayoutInflater.from(context).inflate(R.layout.banner_layout,
				null));
	}
}
