/*
 * Draws an image view's bitmap inside a rounded rectangle by filling a round rect with a
 * BitmapShader, in place of ImageView's normal drawing. Each setImage override rebuilds the shader
 * through updateShader and then invalidates, and onDraw builds the shader lazily if it is still
 * missing. The drawn rectangle and the bitmap's scale come from the sizes last given in
 * setLayoutParams, not from the measured size. Subclasses can paint under or over the rounded
 * image through the two empty draw hooks.
 */
package com.renritra.billexpert.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renritra.billexpert.support.LogUtils;

/**
 * 圆角 imageView
 * @function name: RoundedCornerImageView For BillExpert
 */
@SuppressLint("DrawAllocation")
public class RoundedCornerImageView extends ImageView {

    private static final float DEFAULT_CORNER_RADIUS = 20F;
    /**
     * These are set only from positive layout-param sizes, so MATCH_PARENT and WRAP_CONTENT leave
     * them at 0, and a 0 by 0 rect draws nothing.
     */
    protected int layoutWidth = 0;
    protected int layoutHeight = 0;
    private float cornerRadius;
    private Paint paint;
    private BitmapShader shader;
    private Resources resources;

    public RoundedCornerImageView(Context context) {
        super(context);
        resources = context.getResources();
        // Converts the 20 dp default to pixels for the screen density, e.g. 40 px at density 2.
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        		DEFAULT_CORNER_RADIUS, resources.getDisplayMetrics());
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = context.getResources();
        // The XML constructor takes its radius from LogUtils.dpToPx with 5.0F rather than from the
        // 20 dp default.
        cornerRadius = LogUtils.dpToPx(getContext(), 5.0F);

        updateShader(Math.min(this.getWidth(), this.getHeight()));
        invalidate();
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void reset() {
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (params.width > 0) {
            layoutWidth = params.width;
        }
        if (params.height > 0) {
            layoutHeight = params.height;
        }
    }

    @Override
	public void setImageBitmap(Bitmap bm) {
    	super.setImageBitmap(bm);
    	// A BitmapShader is bound to one bitmap, so every image change needs a new shader before
    	// the next draw.
    	updateShader(Math.min(this.getWidth(), this.getHeight()));
        invalidate();
	}
    
    
    @Override
	public void setImageResource(int resId) {
    	super.setImageResource(resId);
    	updateShader(Math.min(this.getWidth(), this.getHeight()));
        invalidate();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateShader(Math.min(this.getWidth(), this.getHeight()));
        invalidate();
	}

	@Override
    protected void onDraw(Canvas canvas) {
        if (shader == null) {
        	updateShader(Math.min(this.getWidth(), this.getHeight()));
        }
        // super.onDraw is not called, so the round rect filled by the shader paint is the only
        // image drawn.
        Rect rect = new Rect(0, 0, layoutWidth, layoutHeight);
        RectF rectF = new RectF(rect);
        drawBeforeCorners(canvas, rectF);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        drawAfterCorners(canvas, rectF);
    }

    protected void drawBeforeCorners(Canvas canvas, RectF rectF) {
    }

    protected void drawAfterCorners(Canvas canvas, RectF rectF) {
    }

    private void updateShader(int len) {
    	int width = 0, height = 0;
    	// If either layout size has been set, both are used as the target size for scaling.
    	if (this.layoutWidth != 0 || this.layoutHeight != 0) {
	        width = this.layoutWidth;
	        height = this.layoutHeight;
    	}
    	else {
    		measure(0, 0);
    		int widthMeasureSpec = MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(),
    				MeasureSpec.UNSPECIFIED);
    		int heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.getMeasuredHeight(),
    				MeasureSpec.UNSPECIFIED);
    	}

        Bitmap bitmap = null;
        Drawable drawable = this.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        }
        else if (drawable instanceof TransitionDrawable) {
        	TransitionDrawable td = (TransitionDrawable)drawable;
        	int count = td.getNumberOfLayers();
        	// For a TransitionDrawable, the bitmap of the topmost (last) layer feeds the shader.
        	Drawable last = td.getDrawable(count - 1);
        	bitmap = ((BitmapDrawable)last).getBitmap();
        }

        if (bitmap != null) {
        	shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // Each axis is scaled on its own to fill the target, e.g. a 400 by 400 bitmap in a 200
            // by 100 layout scales by 0.5 and 0.25, so the aspect ratio is not kept.
            float scaleX = (float) width / bitmap.getWidth();
            float scaleY = (float) height / bitmap.getHeight();
            matrix.postScale(scaleX, scaleY);

        	shader.setLocalMatrix(matrix);
            paint = new Paint();
            paint.setShader(shader);
        }
        else {
            // if paint has shader, setColor will not work
            // create new paint
            paint = new Paint();
            // An alpha of 0 makes this round rect fully transparent when no bitmap is available.
            paint.setARGB(0, 245, 90, 70);
        }
    }

}
