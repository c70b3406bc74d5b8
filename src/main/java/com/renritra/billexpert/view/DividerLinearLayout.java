/*
 * Draws a divider drawable in the gaps between the visible children of a LinearLayout, taking the
 * drawable, showDividers and dividerPadding from a style. Measuring and drawing share one rule,
 * hasDividerAt. During measurement, a child that gets a divider has the divider's height (vertical
 * layout) or width (horizontal layout) written into its top or left margin, which opens a gap.
 * onDraw then paints the drawable into that gap, starting at the child's edge minus its margin, so
 * the reserved space and the painted space line up.
 */
package com.renritra.billexpert.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

class DividerLinearLayout extends LinearLayout {
	/** No dividers */
	private static final int DIVIDER_MODE_NONE = 0;

	/** Divider will be shown at the beginning of the group */
	private static final int DIVIDER_MODE_BEGINNING = 1;

	/** Divider will be shown between the elements of the group */
	private static final int DIVIDER_MODE_MIDDLE = 2;

	/**
	 * The order here fixes the indices read in the constructor: 0 is divider, 1 is showDividers, 2
	 * is dividerPadding.
	 */
	private static final int[] ATTRS = new int[] {
			android.R.attr.divider,
			android.R.attr.showDividers,
			android.R.attr.dividerPadding
	};

	private Drawable divider;
	private int dividerHeight;
	private int dividerWidth;

	private int dividerPadding;
	private int showDividers;

	public DividerLinearLayout(Context context, int style) {
		super(context);
		// With no AttributeSet, the values come only from the style that the style attribute
		// resolves to. Any that are missing fall back to no drawable, zero padding and
		// DIVIDER_MODE_NONE.
		TypedArray a = context.obtainStyledAttributes(null, ATTRS, style, 0);
		setDividerDrawable(a.getDrawable(0));
		dividerPadding = a.getDimensionPixelSize(2, 0);
		showDividers = a.getInteger(1, DIVIDER_MODE_NONE);
		a.recycle();
	}

	@Override
	public void setDividerDrawable(Drawable divider) {
		// Passing the same drawable again returns early, which avoids a needless relayout.
		if (divider == this.divider) {
			return;
		}
		this.divider = divider;
		if (divider != null) {
			dividerWidth = divider.getIntrinsicWidth();
			dividerHeight = divider.getIntrinsicHeight();
		} else {
			dividerWidth = 0;
			dividerHeight = 0;
		}
		// A view with willNotDraw set skips onDraw, so drawing is enabled only while there is a
		// drawable. requestLayout makes the next measure pass apply the new divider size to the
		// margins.
		setWillNotDraw(divider == null);
		requestLayout();
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
		/* Determine whether a divider should be drawn before or after the
		 * view that's _currently_ being measured.
		 */
		int position = indexOfChild(child);
		final int orientation = getOrientation();
		final LayoutParams lp = (LayoutParams) child.getLayoutParams();
		// Example: in a vertical layout with three visible children and the middle mode on, child
		// 0 keeps its margin while children 1 and 2 get topMargin = dividerHeight.
		if (hasDividerAt(position)) {
			if (orientation == VERTICAL) {
				lp.topMargin = dividerHeight;
			} else {
				lp.leftMargin = dividerWidth;
			}
		}
		int count = getChildCount();
		// Draw a divider at the end if necessary
		if (position == count - 1) {
			if (hasDividerAt(count)) {
				if (orientation == VERTICAL) {
					lp.bottomMargin = dividerHeight;
				} else {
					lp.rightMargin = dividerWidth;
				}
			}
		}
		// The margins have to be written before super measures the child, because super counts
		// them when it places the child.
		super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (divider != null) {
			if (getOrientation() == VERTICAL) {
				drawVertical(canvas);
			} else {
				drawHorizontal(canvas);
			}
		}
		super.onDraw(canvas);
	}

	private void drawVertical(Canvas canvas) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child != null && child.getVisibility() != GONE) {
				if (hasDividerAt(i)) {
					final LayoutParams lp = (LayoutParams) child.getLayoutParams();
					// The divider occupies the child's top margin, so the child's top minus that
					// margin is where the divider starts.
					final int top = child.getTop() - lp.topMargin;
					drawHorizontalDivider(canvas, top);
				}
			}
		}
		if (hasDividerAt(count)) {
			final View child = getChildAt(count - 1);
			int bottom;
			if (child == null) {
				bottom = getHeight() - getPaddingBottom() - dividerHeight;
			} else {
				bottom = child.getBottom();
			}
			drawHorizontalDivider(canvas, bottom);
		}
	}

	private void drawHorizontal(Canvas canvas) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child != null && child.getVisibility() != GONE) {
				if (hasDividerAt(i)) {
					final LayoutParams lp = (LayoutParams) child.getLayoutParams();
					final int left = child.getLeft() - lp.leftMargin;
					drawVerticalDivider(canvas, left);
				}
			}
		}
		if (hasDividerAt(count)) {
			final View child = getChildAt(count - 1);
			int right;
			if (child == null) {
				right = getWidth() - getPaddingRight() - dividerWidth;
			} else {
				right = child.getRight();
			}
			drawVerticalDivider(canvas, right);
		}
	}

	/**
	 * The divider runs across the full width inside the padding, is inset by dividerPadding on
	 * each side, and is dividerHeight tall starting at top.
	 */
	private void drawHorizontalDivider(Canvas canvas, int top) {
		divider.setBounds(getPaddingLeft() + dividerPadding, top,
				getWidth() - getPaddingRight() - dividerPadding, top + dividerHeight);
		divider.draw(canvas);
	}

	private void drawVerticalDivider(Canvas canvas, int left) {
		divider.setBounds(left, getPaddingTop() + dividerPadding,
				left + dividerWidth, getHeight() - getPaddingBottom() - dividerPadding);
		divider.draw(canvas);
	}

	private boolean hasDividerAt(int position) {
		// Index 0 and the index one past the last child are never eligible. If the middle bit is
		// missing from showDividers, no index is eligible.
		if (position == 0 || position == getChildCount() || (showDividers & DIVIDER_MODE_MIDDLE) == 0) {
			return false;
		}
		// A divider is drawn only if some earlier child is visible
		for (int i = position - 1; i >= 0; i--) {
			if (getChildAt(i).getVisibility() != GONE) {
				return true;
			}
		}
		return false;
	}
}
