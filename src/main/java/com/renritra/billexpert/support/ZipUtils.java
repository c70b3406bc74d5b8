package com.renritra.billexpert.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * zip 打包
 */
public class ZipUtils {

	/**
	 * 将文件或目录 srcPath 打包到 zipPath
	 */
	public static void zip(String zipPath, String srcPath) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
		try {
			add(out, new File(srcPath), "");
		} finally {
			out.close();
		}
	}

	/**
	 * 将已存在的文件打包到 zip；失败只记录日志
	 */
	public static void zipFiles(File[] files, File zip) {
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
			try {
				for (File f : files) {
					if (f.exists()) {
						add(out, f, "");
					}
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LogUtils.error(ZipUtils.class, LogUtils.stackTraceToString(e));
		}
	}

	private static void add(ZipOutputStream out, File file, String base) throws IOException {
		String name = base + file.getName();
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				add(out, child, name + "/");
			}
			return;
		}
		out.putNextEntry(new ZipEntry(name));
		FileInputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		out.closeEntry();
	}
}
