package com.android.volley.toolbox;

class ImageViewEx$1$1
  implements Runnable
{
  final ImageViewEx$1 listener;
  private final ImageLoader.ImageContainer container;

  ImageViewEx$1$1(ImageViewEx$1 paramListener, ImageLoader.ImageContainer paramImageContainer)
  {
    this.listener = paramListener;
    this.container = paramImageContainer;
  }

  public void run()
  {
    // Passing false routes the call into the bitmap or default-image branch, so it is never posted
    // again.
    this.listener.onResponse(this.container, false);
  }
}
