/*
 * Adds an elastic pull to a vertical ScrollView. While the view is at its top or bottom, finger
 * movement shifts the first child's own scroll offset by 40 percent of the drag. On release, the
 * offset and a return step are stored in fields and BOUNCE_MESSAGE is sent to the handler. The
 * first child is captured in onFinishInflate, so the stretch only happens when the view is
 * inflated with a child. Mostly horizontal gestures are left to the children.
 */
package com.renritra.billexpert.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滑动时Y轴上延展ScrollView，超过边界松手后弹回
 * @function name: StretchScrollView For BillExpert
 */
public class StretchScrollView extends ScrollView {
	private Handler bounceHandler;
	private static final int BOUNCE_MESSAGE = 1;

	private static final int MAX_STRETCH_OFFSET = 400;
	private static final float STRETCH_FACTOR = 0.4f;

	boolean isReturning = false;
	View contentView;

	private float prevX, prevY, lastY;
	private float totalDeltaX, totalDeltaY;

	int releaseScrollY = 0;
	int returnStep = 0;

	public StretchScrollView(Context context) {
		super(context);
		bounceHandler = new StretchHandler(this);
		setupOverScroll();
	}

	public StretchScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bounceHandler = new StretchHandler(this);
		setupOverScroll();
	}

	public StretchScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		bounceHandler = new StretchHandler(this);
		setupOverScroll();
	}

	/**
	 * 关闭系统自带的越界效果
	 */
	private void setupOverScroll() {
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			contentView = getChildAt(0);
		}
	};

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			totalDeltaX = 0.0f;
			totalDeltaY = 0.0f;
			prevX = ev.getX();
			prevY = ev.getY();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float curX = ev.getX();
			float curY = ev.getY();
			totalDeltaX += Math.abs(curX - prevX);
			totalDeltaY += Math.abs(curY - prevY);
			prevX = curX;
			prevY = curY;
			// Horizontal travel summed since the down event is compared with vertical travel; e.g.
			// moves of (10,3) and (8,4) give 18 against 7, so the gesture is not intercepted.
			if (totalDeltaX > totalDeltaY) {
				return false;
			}
			break;
		}

		return super.onInterceptTouchEvent(ev);
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (contentView != null) {
			handleStretchTouch(ev);
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 处理伸展
	 * @param ev
	 */
	private void handleStretchTouch(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float curY = ev.getY();
			// The delta is positive when the finger moves up; a 50 px downward drag gives -50 and
			// scrolls the child by -20.
			int deltaY = (int) (lastY - curY);
			lastY = curY;
			if (isAtScrollEdge()) {
				int scrollY = contentView.getScrollY();
				// Stretching stops once the child's offset reaches 400 px in either direction; the
				// check uses the offset before this step, so one step can go past it.
				if (scrollY < MAX_STRETCH_OFFSET
						&& scrollY > -MAX_STRETCH_OFFSET) {

					contentView.scrollBy(0, (int) (deltaY * STRETCH_FACTOR));
					isReturning = false;
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			releaseScrollY = contentView.getScrollY();
			if (releaseScrollY != 0) {
				isReturning = true;
				// Integer truncation applies: a release at 120 gives steps of 12, and a release at
				// 7 gives 0.
				returnStep = (int) (releaseScrollY / 10f);
				bounceHandler.sendEmptyMessage(BOUNCE_MESSAGE);
			}
			break;
		}
	}

	/**
	 * 是否到达contentView边界
	 * @return
	 */
	private boolean isAtScrollEdge() {
		// This is the largest scroll position, e.g. 1800 px of content in a 1000 px view gives
		// 800; with shorter content the value is negative and only 0 counts as an edge.
		int childHeight = contentView.getMeasuredHeight()
				- getHeight();
		int currentScrollY = getScrollY();
		return currentScrollY == 0 || currentScrollY == childHeight;
	}
}
