/*
 * Fixes the app's external storage paths once, when the class loads, and creates the directories
 * when an instance is built. wavDir ends with "/", so callers append a file name directly.
 */
package com.renritra.billexpert.util2;

import android.os.Environment;

import java.io.File;

/**
 * <b>手机文件存储目录定义类</b>
 * 
 */
public class StorageDirs {

	public static final String externalDir;
	public static final String appDir;
	public static final String wavDir;

	static {
		// Appending "" turns the File into its path string.
		externalDir = Environment.getExternalStorageDirectory() + "";
		appDir = externalDir + "/acmeco/com.renritra.billexpert";
		wavDir = appDir + "/wav/";
	}

	/* 创建目录 */
	public StorageDirs() {
		
		File file = new File(appDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		file = new File(wavDir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

}
