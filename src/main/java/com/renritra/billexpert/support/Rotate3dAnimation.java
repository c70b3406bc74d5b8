package com.renritra.billexpert.support;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕 X 轴翻转并上下移入/移出的动画（AutoTextView 文字切换用）
 */
public class Rotate3dAnimation extends Animation {

	private final float fromDegrees;
	private final float toDegrees;
	private final boolean turnIn;
	private final boolean turnUp;
	private float centerX;
	private float centerY;
	private Camera camera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, boolean turnIn, boolean turnUp,
			float centerX, float centerY) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.turnIn = turnIn;
		this.turnUp = turnUp;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
		// The centre given at construction may be taken before layout (0); the animated view's own
		// size is known here.
		centerX = width / 2f;
		centerY = height / 2f;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		int direction = turnUp ? 1 : -1;
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.translate(0, direction * centerY * (turnIn ? interpolatedTime - 1 : interpolatedTime), 0);
		camera.rotateX(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
