package com.renritra.billexpert.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A menu (the behind view) lying under the content (the above view). Opening slides the content to
 * the right until only the behind offset of it is left showing; a drag from the content's left
 * margin, or toggle(), opens and closes it.
 */
public class SlidingMenu extends FrameLayout {
	/** The menu lies at the left; the only side this menu has. */
	public static final int LEFT = 0;
	/**
	 * Only a drag that starts within the margin threshold of the content's left edge opens the
	 * menu; with any other touch mode a drag may start anywhere on the content.
	 */
	public static final int TOUCHMODE_MARGIN = 0;

	private View behind;
	private View above;
	private Drawable shadow;
	private int shadowWidth;
	private int behindOffset;
	private boolean fadeEnabled;
	private float fadeDegree;
	private float behindScrollScale;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int marginThreshold;
	private boolean slidingEnabled = true;
	/** How far the content is moved to the right, 0 when closed. */
	private float offset;
	private float downX;
	private float downOffset;
	private boolean dragging;
	private ValueAnimator animator;

	public SlidingMenu(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	void setMenu(View menu) {
		if (behind != null) {
			removeView(behind);
		}
		behind = menu;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.rightMargin = behindOffset;
		addView(behind, 0, lp);
		setOffset(offset);
	}

	void setContent(View content) {
		if (above != null) {
			removeView(above);
		}
		above = content;
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOffset(offset);
	}

	/** Only LEFT exists, so the mode changes nothing. */
	public void setMode(int mode) {
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	/** How much of the content stays in view while the menu is open. */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
		if (behind != null) {
			((LayoutParams) behind.getLayoutParams()).rightMargin = offset;
			behind.requestLayout();
		}
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	/** How dark the menu is while closed: 0 not at all, 1 fully. */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/** How far the menu moves with the content: 0 not at all, 1 as far as the content. */
	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setTouchmodeMarginThreshold(int threshold) {
		marginThreshold = threshold;
	}

	/** Whether drags open and close the menu; toggle() works either way. */
	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public boolean isMenuShowing() {
		return offset > 0;
	}

	public void toggle() {
		animateTo(isMenuShowing() ? 0 : openOffset());
	}

	private int openOffset() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void animateTo(float target) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(offset, target);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void setOffset(float value) {
		offset = value;
		if (above != null) {
			above.setTranslationX(value);
		}
		if (behind != null) {
			behind.setTranslationX((value - openOffset()) * behindScrollScale);
			behind.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setOffset(isMenuShowing() ? openOffset() : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!slidingEnabled || above == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downOffset = offset;
			dragging = false;
			// A tap on the content left showing beside an open menu closes it.
			return isMenuShowing() && downX >= offset;
		case MotionEvent.ACTION_MOVE:
			boolean fromEdge = touchModeAbove != TOUCHMODE_MARGIN || downX - offset <= marginThreshold;
			if ((isMenuShowing() || fromEdge) && downX >= offset
					&& Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				dragging = true;
			}
			return dragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return isMenuShowing();
		case MotionEvent.ACTION_MOVE:
			dragging = dragging || Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (dragging) {
				setOffset(Math.max(0, Math.min(openOffset(), downOffset + ev.getX() - downX)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				animateTo(offset > openOffset() / 2f ? openOffset() : 0);
			} else if (isMenuShowing()) {
				animateTo(0);
			}
			dragging = false;
			return true;
		}
		return false;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean more = super.drawChild(canvas, child, drawingTime);
		if (child == behind && fadeEnabled && offset < openOffset()) {
			int alpha = (int) (255 * fadeDegree * (1 - offset / Math.max(1, openOffset())));
			canvas.drawColor(Color.argb(alpha, 0, 0, 0));
		} else if (child == above && shadow != null && offset > 0) {
			shadow.setBounds((int) offset - shadowWidth, 0, (int) offset, getHeight());
			shadow.draw(canvas);
		}
		return more;
	}
}
