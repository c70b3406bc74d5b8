/*
 * TextSwitcher whose text changes play a 3D rotation. init registers this view as its own factory,
 * so each child TextView is inflated from a layout. It also builds two pairs of Rotate3dAnimation:
 * forward (in from -90° to 0, out from 0 to 90°) and reverse (in from 90°, out to -90°). Forward
 * is installed by default, and callers pick the direction by calling setForwardAnimations or
 * setReverseAnimations before changing the text.
 */
package com.renritra.billexpert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.renritra.billexpert.support.Rotate3dAnimation;
import com.renritra.jiaxinglife.R;

/**
 * 自定义TextSwitcher，实现了3D翻转效果。
 * 
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	private Context context;
	private Rotate3dAnimation inAnimation, outAnimation, inReverseAnimation,
			outReverseAnimation;
	private TextView textView;

	public AutoTextView(Context context) {
		this(context, null);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		setFactory(this);

		inAnimation = createAnimation(-90.f, 0, true, true);
		outAnimation = createAnimation(0, 90.f, false, true);

		inReverseAnimation = createAnimation(90.f, 0, true, false);
		outReverseAnimation = createAnimation(0, -90.f, false, false);

		this.setInAnimation(inAnimation);
		this.setOutAnimation(outAnimation);
	}

	private Rotate3dAnimation createAnimation(float starAngle, float endAngle,
			boolean turnIn, boolean turnUp) {
		// This runs from the constructor, before layout, so getWidth() / 2 and getHeight() / 2 are
		// both 0 here.
		Rotate3dAnimation rotation = new Rotate3dAnimation(starAngle, endAngle,
				turnIn, turnUp, getWidth() / 2, getHeight() / 2);
		// Each rotation lasts 800 ms, accelerates, and does not keep its end transform.
		rotation.setDuration(800);
		rotation.setFillAfter(false);
		rotation.setInterpolator(new AccelerateInterpolator());

		return rotation;

	}

	@Override
	public View makeView() {
		// Inflated without a parent, so the switcher supplies the layout params when it adds the
		// view.
		return (TextView) LayoutInflater.from(context).inflate(
				R.layout.text_view, null);
	}

	public void setReverseAnimations() {
		// switch to the reverse in/out animations
		if (getInAnimation() != inReverseAnimation) {
			this.setInAnimation(inReverseAnimation);
		}

		if (getOutAnimation() != outReverseAnimation) {
			this.setOutAnimation(outReverseAnimation);
		}
	}

	public void setForwardAnimations() {
		// switch to the forward in/out animations

		if (getInAnimation() != inAnimation) {
			this.setInAnimation(inAnimation);
		}
		if (getOutAnimation() != outAnimation) {
			this.setOutAnimation(outAnimation);
		}
	}
}
