package com.renritra.billexpert.support;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 位图的下载请求与文件存取；缓存文件位于 getFilesDir()/name
 */
public class BitmapStorage {

	public static HttpUriRequest createRequest(String url) {
		return new HttpGet(url);
	}

	public static Bitmap loadFromFile(Context context, String name) {
		return BitmapFactory.decodeFile(new File(context.getFilesDir(), name).getPath());
	}

	public static void saveToFile(Context context, String name, Bitmap bitmap) throws IOException {
		FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/**
	 * 按 2 的幂缩小解码，使长边不超过 maxSide
	 */
	public static Bitmap decodeScaledBitmap(Uri uri, int maxSide, Context context) throws IOException {
		ContentResolver resolver = context.getContentResolver();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = resolver.openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		in = resolver.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
