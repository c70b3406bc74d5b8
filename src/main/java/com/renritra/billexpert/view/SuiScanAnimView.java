/*
 * Draws a bitmap rotated about its own center inside a square whose side equals the bitmap's
 * diagonal, so the corners stay inside at any angle. rotate advances the angle clockwise or
 * counterclockwise. startAnimation and stopAnimation only queue or remove WHAT_ROTATE messages for
 * ScanAnimHandler.
 */
package com.renritra.billexpert.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * @ClassName: SuiScanAnimView
 */
public class SuiScanAnimView extends View {
	/**rotate映射到 Message.what*/
	public static final int WHAT_ROTATE = 0;
	/**
	 * Forty steps of 9 degrees make a full turn.
	 */
	public static final double ANGLE_STEP = 9;

	private Bitmap bitmap;
	private float rotation;
	/**
	 * The bitmap's diagonal; for example, a 30x40 bitmap gives 50.
	 */
	private double canvasSize;
	private float bitmapWidth;
	private float bitmapHeight;
	private boolean clockwise;

	private Paint paint = new Paint();
	Handler rotateHandler = new ScanAnimHandler(SuiScanAnimView.this);
	private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
            | Paint.FILTER_BITMAP_FLAG);

	public SuiScanAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
	}

	public void startAnimation() {
		rotateHandler.sendEmptyMessage(WHAT_ROTATE);
	}

	public void stopAnimation() {
		rotateHandler.removeMessages(WHAT_ROTATE);
	}

	public void setRotateImageDrawableResource(Boolean clockwise, int drawableResId) {
		this.clockwise = clockwise;
		// The resource must be a BitmapDrawable or the cast throws. The direction is unboxed, so a
		// null throws NullPointerException.
		setBitmap(((BitmapDrawable) getContext().getResources().getDrawable(drawableResId)));
	}

	private void setBitmap(BitmapDrawable bmpDrawable) {
		bitmap = bmpDrawable.getBitmap();
		computeSize();
		// postInvalidate may be called from any thread.
		postInvalidate();
	}

	private void computeSize() {
		if (bitmap != null) {
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			canvasSize = Math.sqrt(bitmapWidth * bitmapWidth + bitmapHeight * bitmapHeight);
		}
	}

	/**
	 * 旋转角度
	 * 
	 */
	void rotate(double stepSize) {

		if (clockwise) {
			rotation += stepSize;
		} else {
			rotation -= stepSize;
		}

		// Wraps past a full turn while keeping the sign; for example, 369 becomes 9 and -369
		// becomes -9.
		if (rotation > 360 || rotation < -360) {
			rotation %= 360;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Matrix matrix = new Matrix();
		// Rotates around the bitmap's center, then shifts by half the spare size to center it in
		// the square, for example (50-30)/2=10 and (50-40)/2=5.
		matrix.setTranslate(bitmapWidth / 2, bitmapHeight / 2);
		matrix.preRotate(rotation);
		matrix.preTranslate(-bitmapWidth / 2, -bitmapHeight / 2);
		matrix.postTranslate((float) (canvasSize - bitmapWidth) / 2, (float) (canvasSize - bitmapHeight) / 2);
		// Anti-aliasing and bitmap filtering smooth the rotated edges.
		canvas.setDrawFilter(drawFilter);
		canvas.drawBitmap(bitmap, matrix, paint);
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The spec's result is replaced by the diagonal square, which is 0x0 until a bitmap is
		// set.
		setMeasuredDimension((int) canvasSize, (int) canvasSize);
	};
}
