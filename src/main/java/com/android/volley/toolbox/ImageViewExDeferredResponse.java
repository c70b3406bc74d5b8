/*
 * Replays an image response later by calling onResponse with isImmediate false, so the listener
 * handles it as a normal result and applies the bitmap.
 */
package com.android.volley.toolbox;

class ImageViewExDeferredResponse
  implements Runnable
{
  final ImageViewExListener listener;
  private final ImageLoader.ImageContainer container;

  ImageViewExDeferredResponse(ImageViewExListener listener, ImageLoader.ImageContainer container)
  {
    this.listener = listener;
    this.container = container;
  }

  public void run()
  {
    this.listener.onResponse(this.container, false);
  }
}
