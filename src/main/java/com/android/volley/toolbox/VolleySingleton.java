package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.renritra.billexpert.BillApplication;

/**
 * App-wide Volley request queue and image loader (with an in-memory bitmap cache), built on the
 * application context.
 */
public class VolleySingleton {

	private static VolleySingleton instance;
	private final RequestQueue requestQueue;
	private final ImageLoader imageLoader;

	private VolleySingleton() {
		requestQueue = Volley.newRequestQueue(BillApplication.getAppContext());
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
				(int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static synchronized VolleySingleton getInstance() {
		if (instance == null) {
			instance = new VolleySingleton();
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
