/*
 * Draws one bitmap through a Matrix, first fitted to the view and then zoomed by pinching and
 * moved by dragging. onTouchEvent only updates state (mode, drag delta, scale, pinch centre, span)
 * and invalidates. onDraw picks a drawing routine by mode, and each routine rebuilds the matrix
 * and writes back transX, transY and the scaled size that later touches use as limits. drawFit has
 * to run first, because it sets fitScale and the first translation. Scale stays between fitScale
 * and four times fitScale.
 */
package com.renritra.billexpert.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renritra.billexpert.ui.menu.PicProcessActivity;

/**
 * 支持缩放和移动的图像view
 */
public class ZoomImageView extends View {
    /**
     * onTouchEvent sets the mode and onDraw reads it to choose fit, zoom or drag drawing.
     */
    public static final int STATE_FIT = 1;
    public static final int STATE_ZOOM_IN = 2;
    public static final int STATE_ZOOM_OUT = 3;
    public static final int STATE_DRAG = 4;

    private int mode;

    private Matrix matrix = new Matrix();
    /**
     * -1 means there is no previous touch point. The first move of a drag then records its point
     * and gives a delta of zero.
     */
    private float lastTouchX = -1;
    private float lastTouchY = -1;
    private float pinchCenterX, pinchCenterY;
    private float moveDx, moveDy;
    private float transX, transY;
    private float scale;
    /**
     * Ratio between the current finger span and the one before it, applied to both scale and
     * translation in drawZoomed.
     */
    private float scaleRatio;
    private float scaledWidth, scaledHeight;
    /**
     * The scale chosen by drawFit. It is the lowest zoom allowed, and four times it is the
     * highest.
     */
    private float fitScale;

    private Bitmap bitmap;

    private double lastSpan;

    private int viewWidth, viewHeight;

    /**
     * Crop rectangle, in the same coordinates as transX/transY, that a drag may not uncover.
     */
    PicProcessActivity.CropRect bounds;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mode = STATE_FIT;
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mode = STATE_FIT;
    }

    public ZoomImageView(Context context, PicProcessActivity.CropRect bounds) {
        super(context);
        this.bounds=bounds;
        mode = STATE_FIT;
    }

    /**
     * Only triggers a redraw. The bitmap is fitted only if mode is still STATE_FIT.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The view size is cached here, and the drawing routines read only this cached copy.
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // The span is recorded as the second finger lands, so the first two-finger move is
                // compared with the starting distance.
                if (event.getPointerCount() == 2) {
                    lastSpan = spacing(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                lastTouchX = -1;
                lastTouchY = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // One of two fingers is lifting. Clearing the last point keeps the remaining
                // finger's next move from jumping.
                if (event.getPointerCount() == 2) {
                    lastTouchX = -1;
                    lastTouchY = -1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    float x = event.getX();
                    float y = event.getY();
                    if (lastTouchX == -1 && lastTouchY == -1) {
                        lastTouchX = x;
                        lastTouchY = y;
                    }
                    mode = STATE_DRAG;
                    moveDx = x - lastTouchX;
                    moveDy = y - lastTouchY;

                    // Example: bounds.left 100, transX 90 and moveDx 20 give 110, which would pull
                    // the image's left edge inside the crop, so the horizontal move is dropped.
                    // The right-hand test likewise keeps the image's right edge at or beyond
                    // bounds.right.
                    if (transX + moveDx > bounds.left) {
                        moveDx = 0;
                    } else if (bounds.right - (transX + moveDx) > scaledWidth) {
                        moveDx = 0;
                    }

                    if (transY + moveDy > bounds.top) {
                        moveDy = 0;
                    } else if (bounds.bottom - (transY + moveDy) > scaledHeight) {
                        moveDy = 0;
                    }

                    invalidate();
                    lastTouchX = x;
                    lastTouchY = y;
                } else if (event.getPointerCount() == 2) {
                    updatePinchCenter(event);

                    double span = spacing(event);
                    if (span > lastSpan) {
                        mode = STATE_ZOOM_IN;
                    } else {
                        mode = STATE_ZOOM_OUT;
                    }
                    // Example: fitScale 0.5, scale 1.8 and a span ratio of 1.25 give 2.25, which
                    // is clamped to the 2.0 ceiling.
                    if ((mode == STATE_ZOOM_IN && scale < fitScale * 4) || (mode == STATE_ZOOM_OUT && scale > fitScale)) {
                        scaleRatio = (float) (span / lastSpan);
                        scale *= scaleRatio;
                        if (scale > fitScale * 4) {
                            scale = fitScale * 4;
                        } else if (scale < fitScale) {
                            scale = fitScale;
                        }
                        invalidate();
                        // lastSpan moves forward only when a scaling step is applied. Once a limit
                        // is reached, later spans are still compared with the old one.
                        lastSpan = span;
                    }
                }
            default:
                break;
        }
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (mode) {
            case STATE_FIT:
                drawFit(canvas);
                break;
            case STATE_ZOOM_IN:
            case STATE_ZOOM_OUT:
                drawZoomed(canvas);
                break;
            case STATE_DRAG:
                drawDragged(canvas);
                break;
            default:
                break;
        }
    }

    private void drawZoomed(Canvas canvas) {
        matrix.reset();

        matrix.postScale(scale, scale);
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;

        float dx, dy;
        // This compares the width from the previous draw. An image narrower than the view is
        // centred; otherwise the offset is scaled about the pinch centre.
        if (scaledWidth < viewWidth) {
            dx = (viewWidth - w) / 2f;
        } else {
            // Keeps the point under the pinch centre fixed. Example: transX -100, centre 200 and
            // ratio 1.5 give -150 - 100 = -250.
            dx = transX * scaleRatio + pinchCenterX * (1 - scaleRatio);
            // Clamps the offset so that no empty strip shows at either edge: dx stays at or below
            // 0 and at or above viewWidth - w.
            if (dx > 0) {
                dx = 0;
            } else if (viewWidth - dx > w) {
                dx = viewWidth - w;
            }
        }
        if (scaledHeight < viewHeight) {
            dy = (viewHeight - h) / 2f;
        } else {
            dy = transY * scaleRatio + pinchCenterY * (1 - scaleRatio);
            if (dy > 0) {
                dy = 0;
            } else if (viewHeight - dy > h) {
                dy = viewHeight - h;
            }
        }

        // The offset and size are stored so that the next zoom step or drag starts from what was
        // just drawn.
        matrix.postTranslate(dx, dy);
        transX = dx;
        transY = dy;
        scaledWidth = w;
        scaledHeight = h;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    private void drawDragged(Canvas canvas) {
        matrix.reset();
        // The delta was already checked against the crop bounds in onTouchEvent, and it is applied
        // at the current scale.
        float x = transX + moveDx;
        float y = transY + moveDy;
        matrix.postScale(scale, scale);
        matrix.postTranslate(x, y);
        transX = x;
        transY = y;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    private void drawFit(Canvas canvas) {
        if (bitmap != null) {
            matrix.reset();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // A bitmap that fits on both axes is drawn at its natural size, centred, with fitScale
            // 1.
            if (width <= viewWidth && height <= viewHeight) {
                float tx = (viewWidth - bitmap.getWidth()) / 2f;
                float ty = (viewHeight - bitmap.getHeight()) / 2f;
                matrix.postTranslate(tx, ty);
                transX = tx;
                transY = ty;
                fitScale = 1;
                scale = fitScale;
                scaledWidth = width;
                scaledHeight = height;
            } else {
                float widthScale = viewWidth / (width * 1.0f);
                float heightScale = viewHeight / (height * 1.0f);
                // The smaller ratio lets the whole bitmap fit. Example: view 1080x1920 and bitmap
                // 2160x2160 give 0.5 and about 0.89, so 0.5 is used, with ty = (1920 - 1080) / 2 =
                // 420.
                if (widthScale < heightScale) {
                    matrix.postScale(widthScale, widthScale);
                    float ty = (viewHeight - height * widthScale) / 2;
                    matrix.postTranslate(0, ty);
                    transY = ty;
                    fitScale = widthScale;
                    scale = fitScale;
                } else {
                    matrix.postScale(heightScale, heightScale);
                    float tx = (viewWidth - width * heightScale) / 2;
                    matrix.postTranslate(tx, 0);
                    transX = tx;
                    fitScale = heightScale;
                    scale = fitScale;
                }
                scaledWidth = width * fitScale;
                scaledHeight = height * fitScale;
            }

            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

    /**
     * 两指之间的距离
     */
    private double spacing(MotionEvent event) {
        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(x * x + y * y);
    }

    /**
     * The midpoint of the first two pointers becomes the anchor that drawZoomed scales about.
     */
    private void updatePinchCenter(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        pinchCenterX = (x0 + x1) / 2;
        pinchCenterY = (y0 + y1) / 2;
    }
}
