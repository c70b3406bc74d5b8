package com.android.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

/**
 * An ImageView that loads its image from a URL through an ImageLoader, like Volley's
 * NetworkImageView. The image set with setLoadImageId is shown while loading and on error.
 */
public class ImageViewEx extends ImageView {

	private String url;
	private ImageLoader imageLoader;
	private ImageLoader.ImageContainer imageContainer;
	/** Set once a load has finished, successfully or not (see ImageViewExListener). */
	boolean isLoadOver;
	int mDefaultImageId;

	public ImageViewEx(Context context) {
		super(context);
	}

	public ImageViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url, ImageLoader imageLoader) {
		this.url = url;
		this.imageLoader = imageLoader;
		loadImageIfNecessary(false);
	}

	public void setLoadImageId(int resId) {
		mDefaultImageId = resId;
	}

	void loadImageIfNecessary(boolean isInLayoutPass) {
		boolean wrapWidth = false, wrapHeight = false;
		if (getLayoutParams() != null) {
			wrapWidth = getLayoutParams().width == LayoutParams.WRAP_CONTENT;
			wrapHeight = getLayoutParams().height == LayoutParams.WRAP_CONTENT;
		}
		if (getWidth() == 0 && getHeight() == 0 && !(wrapWidth && wrapHeight)) {
			return;
		}
		if (TextUtils.isEmpty(url)) {
			if (imageContainer != null) {
				imageContainer.cancelRequest();
				imageContainer = null;
			}
			setDefaultImageOrNull();
			return;
		}
		if (imageContainer != null && imageContainer.getRequestUrl() != null) {
			if (imageContainer.getRequestUrl().equals(url)) {
				return;
			}
			imageContainer.cancelRequest();
			setDefaultImageOrNull();
		}
		imageContainer = imageLoader.get(url, new ImageViewExListener(this, isInLayoutPass),
				wrapWidth ? 0 : getWidth(), wrapHeight ? 0 : getHeight());
	}

	private void setDefaultImageOrNull() {
		if (mDefaultImageId != 0) {
			setImageResource(mDefaultImageId);
		} else {
			setImageBitmap(null);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		loadImageIfNecessary(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		if (imageContainer != null) {
			imageContainer.cancelRequest();
			setImageBitmap(null);
			imageContainer = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}
}
