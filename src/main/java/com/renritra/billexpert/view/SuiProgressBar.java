/*
 * Draws a horizontal rounded bar whose fill covers progress/max of the view's width. The fill uses
 * an orange vertical gradient, a grey arc marks its right end, and the bar's fixed height scales
 * with screen density. setProgress either draws the value at once or, with animation enabled,
 * restarts from zero, stores the target in pendingProgress and sends message 0 to
 * ProgressBarHandler.
 */
package com.renritra.billexpert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.renritra.jiaxinglife.R;

public class SuiProgressBar extends View {

	float pendingProgress;// 保存待绘制的值．
	float progress = 0f;
	float max = 1f;
	private boolean animationEnabled = false;
	private LinearGradient gradient;
	private RectF progressRect;
	private RectF thumbRect;
	private Paint paint;
	private float density;

	private Handler animationHandler = new ProgressBarHandler(this);

	public SuiProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.sui_pb_bg);
        density = context.getResources().getDisplayMetrics().density;
		// The gradient spans 13*density/1.5 px vertically and mirrors beyond that; at density 3
		// the span is 26 px.
		gradient = new LinearGradient(0, 0, 0, (int) (13 * density / 1.5), Color.parseColor("#fabc69"),
                Color.parseColor("#ffa731"), Shader.TileMode.MIRROR);
		
		progressRect = new RectF();
		thumbRect = new RectF();
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		paint.setShader(gradient);
		paint.setStyle(Paint.Style.FILL);
		// The fill runs from x=1 to (width-2)*progress/max. For example, width 202, progress 50
		// and max 100 give a right edge of 100, and the radius (height-2)/2 rounds both ends
		// fully.
		progressRect.set(1, 1, (getWidth() - 2) * progress / max, getHeight() - 1);
		canvas.drawRoundRect(progressRect, (getHeight() - 2) / 2f, (getHeight() - 2) / 2f, paint);
		
		paint.setShader(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.parseColor("#c1c0c0"));
		
		// The arc's box is a square of side height-2 that ends at the fill's right edge. The arc
		// starts at the top (270°) and sweeps 135° clockwise.
		thumbRect.set((getWidth() - 2) * progress / max - (getHeight() - 2), 1, (getWidth() - 2) * progress / max,
                getHeight() - 1);
		canvas.drawArc(thumbRect, 270f, 135f, false, paint);		
	}

	public int getProgress() {
		// Any fraction of the stored float is dropped.
		return (int) progress;
	}

	/**
	 * @param progress
	 */
	public void setProgress(int progress) {
		if (progress < 0) {
			pendingProgress = 0;
		}
		if (progress > max) {
			pendingProgress = 100;
		}

		// With animation on, the drawn value resets to 0 and the target is left for the handler.
		if (animationEnabled) {
			this.progress = 0;
			pendingProgress = progress;
			animationHandler.sendEmptyMessage(0);
		} else {
			this.progress = progress;
			invalidate();
		}
	}

	public int getMax() {
		return (int) max;
	}

	public void setMax(int max) {
		// Takes effect at the next draw.
		this.max = max;
	}

	public boolean isAnimationEnable() {
		return animationEnabled;
	}

	public void setAnimationEnable(boolean enable) {
		animationEnabled = enable;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is forced to exactly 15*density/1.5 px whatever the layout asks, for example
		// 30 px at density 3. The width follows the parent's spec.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (15*density/1.5), MeasureSpec.EXACTLY));
	}
}
