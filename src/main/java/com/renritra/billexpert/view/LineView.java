package com.renritra.billexpert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * The order-step line: one dot per step with its label below, the dots joined by a line. Steps up
 * to the index dot are highlighted; with drawHalf the line is highlighted halfway on to the next
 * step. A dot's height follows its data value (all 0 gives a straight line). The joining line
 * grows in from each dot after setDataList.
 */
public class LineView extends View {
	private static final int HIGHLIGHT = Color.parseColor("#ffa731");
	private static final int GREY = Color.parseColor("#c1c0c0");

	/** One line from a dot to the next, growing from 0 to its full length. */
	static class Line {
		float progress;

		void step() {
			progress = Math.min(1f, progress + 0.1f);
		}

		boolean isFinished() {
			return progress >= 1f;
		}
	}

	final ArrayList<Line> lines = new ArrayList<Line>();
	private final LineAnimator animator = new LineAnimator(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private ArrayList<String> bottomTexts = new ArrayList<String>();
	private ArrayList<Integer> data = new ArrayList<Integer>();
	private boolean drawDotLine;
	private boolean drawHalf;
	private int indexDot = -1;

	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStrokeWidth(2 * density);
	}

	public void setBottomTextList(ArrayList<String> texts) {
		bottomTexts = texts;
		invalidate();
	}

	/** Sets the dots' values and grows the joining line in again. */
	public void setDataList(ArrayList<Integer> values) {
		data = values;
		lines.clear();
		for (int i = 1; i < values.size(); i++) {
			lines.add(new Line());
		}
		removeCallbacks(animator);
		post(animator);
	}

	/** Whether the dots are joined by a line. */
	public void setDrawDotLine(boolean draw) {
		drawDotLine = draw;
		invalidate();
	}

	/** The current step; it and the steps before it are highlighted. */
	public void setIndexDot(int index) {
		indexDot = index;
		invalidate();
	}

	public void setDrawHalf(boolean half) {
		drawHalf = half;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (40 * density + paint.getTextSize());
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = data.size();
		if (count == 0) {
			return;
		}
		float radius = 5 * density;
		float slot = (float) getWidth() / count;
		float textY = getHeight() - paint.descent() - 4 * density;
		float top = 2 * radius;
		float baseline = textY - paint.getTextSize() - 2 * radius;
		int max = 0;
		for (Integer v : data) {
			max = Math.max(max, v);
		}
		float[] x = new float[count];
		float[] y = new float[count];
		for (int i = 0; i < count; i++) {
			x[i] = slot * (i + 0.5f);
			y[i] = max == 0 ? baseline : baseline - (baseline - top) * data.get(i) / max;
		}
		if (drawDotLine) {
			for (int i = 0; i < lines.size() && i + 1 < count; i++) {
				float p = lines.get(i).progress;
				float ex = x[i] + (x[i + 1] - x[i]) * p;
				float ey = y[i] + (y[i + 1] - y[i]) * p;
				// The share of this line that is highlighted: all of it before the index dot, half
				// of it at the index dot with drawHalf.
				float lit = i < indexDot ? 1f : i == indexDot && drawHalf ? 0.5f : 0f;
				float mx = x[i] + (x[i + 1] - x[i]) * Math.min(p, lit);
				float my = y[i] + (y[i + 1] - y[i]) * Math.min(p, lit);
				paint.setColor(HIGHLIGHT);
				canvas.drawLine(x[i], y[i], mx, my, paint);
				paint.setColor(GREY);
				canvas.drawLine(mx, my, ex, ey, paint);
			}
		}
		for (int i = 0; i < count; i++) {
			paint.setColor(i <= indexDot ? HIGHLIGHT : GREY);
			canvas.drawCircle(x[i], y[i], i == indexDot ? radius * 1.5f : radius, paint);
			if (i < bottomTexts.size()) {
				canvas.drawText(bottomTexts.get(i), x[i], textY, paint);
			}
		}
	}
}
