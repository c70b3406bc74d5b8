package com.android.volley.toolbox;

import com.android.volley.VolleyError;
import com.renritra.billexpert.support.LogUtils;

class ImageViewEx$1
  implements ImageLoader.ImageListener
{
  final ImageViewEx imageView;
  private final boolean isInLayoutPass;

  ImageViewEx$1(ImageViewEx paramImageViewEx, boolean paramBoolean)
  {
    this.imageView = paramImageViewEx;
    this.isInLayoutPass = paramBoolean;
  }

  public void onErrorResponse(VolleyError paramVolleyError)
  {
    // isLoadOver is set on both success and failure, so it marks that loading finished, not that
    // it succeeded.
    this.imageView.isLoadOver = true;
    LogUtils.debug("ImageViewEx", "onErrorResponse ()");
    // A default id of 0 means none, and the view is left as it was.
    if (this.imageView.mDefaultImageId != 0)
      this.imageView.setImageResource(this.imageView.mDefaultImageId);
  }

  public void onResponse(ImageLoader.ImageContainer paramImageContainer, boolean paramBoolean)
  {
    if ((!paramBoolean) || (paramImageContainer.getBitmap() != null))
      this.imageView.isLoadOver = true;
    // An immediate response during layout is posted rather than applied, so the bitmap is not set
    // in the middle of a layout pass.
    if ((paramBoolean) && (this.isInLayoutPass))
      this.imageView.post(new ImageViewEx$1$1(this, paramImageContainer));
    else if (paramImageContainer.getBitmap() != null)
      this.imageView.setImageBitmap(paramImageContainer.getBitmap());
    else if (this.imageView.mDefaultImageId != 0)
      this.imageView.setImageResource(this.imageView.mDefaultImageId);
  }
}
