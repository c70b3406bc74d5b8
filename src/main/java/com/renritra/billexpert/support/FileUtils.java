package com.renritra.billexpert.support;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONObject;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 在目录 dir 下取得（没有则创建）文件 name
	 */
	public static File createFile(String dir, String name) throws IOException {
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, name);
		file.createNewFile();
		return file;
	}

	/**
	 * 后台线程上传错误日志文件（itype mobf15，文件部分名为 zip，与 LogUploadThread 相同）；
	 * 返回 result 为 true 且 delete 为 true 时删除该文件
	 */
	public static void sendFile(final File file, final String name, String dir, final boolean delete) {
		new Thread() {
			@Override
			public void run() {
				PostMethod post = new PostMethod("https://upload.example/mobile.do?");
				try {
					Part[] parts = { new StringPart("itype", "mobf15"), new FilePart("zip", name, file) };
					post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
					HttpClient client = new HttpClient();
					client.getHttpConnectionManager().getParams().setConnectionTimeout(50000);
					if (client.executeMethod(post) == 200 && delete
							&& JsonUtils.getBoolean(new JSONObject(post.getResponseBodyAsString()), "result", false)) {
						file.delete();
					}
				} catch (Exception e) {
					LogUtils.error(FileUtils.class, LogUtils.stackTraceToString(e));
				} finally {
					post.releaseConnection();
				}
			}
		}.start();
	}

	/**
	 * 由 url 得到稳定且可作文件名的缓存名（md5 十六进制）；url 可为 null（尚未取得头像时）
	 */
	public static String toFileName(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes());
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(url.hashCode());
		}
	}
}
