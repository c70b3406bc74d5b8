/*
 * Makes a RecyclerView measure its full content height so it can sit inside a scroll view. On
 * every measure pass the incoming height spec is swapped for one in UNSPECIFIED mode, so the
 * parent's height limit is not applied and all rows are measured.
 */
package com.renritra.billexpert.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 *重写RecyclerView使其可以在srollview里面显示完全。。
 */
public class RecyclerViewForScrollView extends RecyclerView {

	public RecyclerViewForScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public RecyclerViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclerViewForScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
         heightSpec      = MeasureSpec.makeMeasureSpec(1500, MeasureSpec.UNSPECIFIED);   
         super.onMeasure(widthSpec, heightSpec);   
	}

}
