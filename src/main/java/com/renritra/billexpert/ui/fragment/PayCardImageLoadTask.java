/*
 * Runnable that shows a card image and then starts the card's audio, both through the owning
 * PayCardActivity.
 */
package com.renritra.billexpert.ui.fragment;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.VolleySingleton;

class PayCardImageLoadTask implements Runnable {

	final PayCardActivity activity;
	private final String url;
	private final String title;
	
	PayCardImageLoadTask(PayCardActivity activity, String url, String title) {
		this.activity = activity;
		this.url = url;
		this.title = title;
	}

	@Override
	public void run() {
		ImageLoader imageLoader= VolleySingleton.getInstance().getImageLoader();
		 // Both resource ids are 0, so Volley sets no placeholder or error image on the view.
		 ImageLoader.ImageListener listener = ImageLoader.getImageListener(activity.cardImage, 0, 0);
		 imageLoader.get(url, listener);
		 // This runs right after the image request is queued, without waiting for the image to
		 // arrive.
		 activity.playOrDownloadAudio(title);
	}

}
