/*
 * Applies the result of an ImageLoader request to an ImageViewEx and falls back to its default
 * image. It sets isLoadOver once a load has finished, whether it succeeded or failed.
 */
package com.android.volley.toolbox;

import com.android.volley.VolleyError;
import com.renritra.billexpert.support.LogUtils;

class ImageViewExListener
  implements ImageLoader.ImageListener
{
  final ImageViewEx imageView;
  private final boolean isInLayoutPass;

  ImageViewExListener(ImageViewEx imageView, boolean isInLayoutPass)
  {
    this.imageView = imageView;
    this.isInLayoutPass = isInLayoutPass;
  }

  public void onErrorResponse(VolleyError error)
  {
    this.imageView.isLoadOver = true;
    LogUtils.debug("ImageViewEx", "onErrorResponse ()");
    // A default id of 0 means no default image, so the view is left unchanged.
    if (this.imageView.mDefaultImageId != 0)
      this.imageView.setImageResource(this.imageView.mDefaultImageId);
  }

  public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate)
  {
    // An immediate response with a null bitmap is a cache miss whose network load is still
    // pending, so isLoadOver is left as it was.
    if ((!isImmediate) || (container.getBitmap() != null))
      this.imageView.isLoadOver = true;
    // During a layout pass the work is posted as an ImageViewExDeferredResponse instead of
    // changing the image mid-layout; a cached hit therefore sets isLoadOver now but the bitmap
    // only later.
    if ((isImmediate) && (this.isInLayoutPass))
      this.imageView.post(new ImageViewExDeferredResponse(this, container));
    else if (container.getBitmap() != null)
      this.imageView.setImageBitmap(container.getBitmap());
    else if (this.imageView.mDefaultImageId != 0)
      this.imageView.setImageResource(this.imageView.mDefaultImageId);
  }
}
