/*
 * Keeps a local cache of audio files and downloads files over HTTP. Audio entries are keyed by the
 * value of the "para" query parameter. fetch and removeAudio build the lookup URL from an id, and
 * getQueryParam pulls that value out. download then stores the entry under StorageDirs.wavDir:
 * openStream and readBytes fetch the body and gunzipToFile unpacks it. downloadZip and
 * downloadFile write to a directory the caller gives instead. resolvePath picks a private file
 * directory once and saves it in BillPreferences, and the raw-resource methods copy files into
 * that directory and read them back.
 */
package com.renritra.billexpert.util2;

import android.content.Context;
import android.text.TextUtils;

import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.util.BillPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AudioCache {
	
	/**
	 * Used by openStream for both the connect timeout and the read timeout, in milliseconds
	 * (15,000 ms is 15 s).
	 */
	static int connectTimeout = 15 * 1000;
	/**
	 * Chunk size for the gzip and zip copy loops, and the buffer size of the zip output stream.
	 */
	static final int BUFFER_SIZE = 2048;
	
	/**
	 * The id becomes the "para" value, so it is the file name looked up and deleted in wavDir.
	 */
	public static void removeAudio(String btiid){
		String url = "http://audio.acmeco.example/audio/info?para=" + btiid;
		deleteCached(url);
	}
	
	/**
	 * Returns true if the audio for this id was already on disk or was downloaded and unpacked,
	 * and false if any step fails.
	 */
	public static Boolean fetch(String btiid){
		String url = "http://audio.acmeco.example/audio/info?para=" + btiid;
		return download(url);
	}
	
	public static Boolean isCached(String url){
		return hasFile(url);
	}
	
	/**
	 * The cached file is wavDir plus the raw "para" value, with no extension added; any exception
	 * is printed and reported as false.
	 */
	public static Boolean hasFile(String url) {
		Boolean rs = Boolean.valueOf(false);
		try {
			String filename = getQueryParam("para", url);
			File f = new File(StorageDirs.wavDir + filename);
			rs = f.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}
	
	/**
	 * Only an existing file is deleted; errors are printed, not thrown.
	 */
	public static void deleteCached(String url){
		try {
			String filename = getQueryParam("para", url);
			File f = new File(StorageDirs.wavDir + filename);
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A blank URL returns false at once, and a file that already exists returns true without any
	 * network access.
	 */
	public static Boolean download(String url) {
		Boolean rs = Boolean.valueOf(false);
		if(isBlank(url)){
			return rs;
		}
		try {
			String filename = getQueryParam("para", url);
			File f = new File(StorageDirs.wavDir + filename);
			if (f.exists()) {
				rs = Boolean.valueOf(true);
			} else {
				// wavDir exists only if StorageDirs was constructed or an earlier call made it, so
				// it is created here before writing.
				File d = new File(StorageDirs.wavDir);
				if (!d.exists()) {
					d.mkdirs();
				}
				// The whole response body is held in memory before unpacking. A non-200 reply
				// makes openStream return null, so readBytes throws and the catch returns false.
				byte[] b = downloadBytes(url);
				rs = gunzipToFile(StorageDirs.wavDir, filename, b);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs.booleanValue();
	}
	
	/** 
	 * 下载并解压缩一个 zip文件
	 * @param url 下载地址
	 * @param dir 解压到这个目录下
	 * @param filename 文件名
	 * @param deleteAndDownload 是否先删除已有文件
	 * @return
	 */
	public static boolean downloadZip(String url, String dir, String filename, Boolean deleteAndDownload){
		boolean rs = false;
		if(isBlank(filename) || isBlank(dir)){
			return rs;
		}
		File f = null;
		try {
			f = new File(dir + filename);
			// When deleteAndDownload is true the old file is removed first, so the exists check
			// below fails and the file is fetched again.
			if(deleteAndDownload){
				f.delete();
			}
			if(f.exists()){
				rs = true;
			}else{
				// The response stream is unzipped straight to disk rather than first buffered as a
				// byte array.
				rs = unzipToFile(dir, filename,openStream(url));
			}
		} catch (Exception e) {
			// Deleting on failure stops a partly written file from passing a later exists check as
			// complete.
			f.delete();
			e.printStackTrace();
		}
		return rs;
	}
	
	/**
	 * 下载文件
	 * @param url
	 * @param dir
	 * @param filename
	 * @param deleteAndDownload
	 * @return
	 */
	public static boolean downloadFile(String url, String dir, String filename, Boolean deleteAndDownload){
		boolean rs = false;
		if(isBlank(filename) || isBlank(url)){
			return rs;
		}
		File f = null;
		try {
			f = new File(dir + filename);
			if(deleteAndDownload){
				f.delete();
			}
			// An existing file is left alone and the method returns false; downloadZip returns
			// true in that case.
			if(!f.exists()){
				// Unlike download, the bytes are written exactly as received, with no unpacking.
				byte[] b = downloadBytes(url);
				FileOutputStream fos = new FileOutputStream(f);
				try {
					fos.write(b);
				} finally {
					fos.close();
				}
				fos.flush(); 
				rs = true;
			}
		} catch (Exception e) {
			f.delete();
			e.printStackTrace();
		}
		return rs;
	}
	
	/**
	 * 删除文件
	 * @param dir
	 * @param filename
	 */
	public static void deleteFile(String dir, String filename){
		try {
			if(isBlank(dir) || isBlank(filename)){
				return;
			}
			File f = new File(dir + filename);
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 
	 * 解压缩一个 gz文件 
	 * @param dir 解压到这个目录下
	 * @param filename 文件名
	 * @param gz 下载文件压缩包的字节数组
	 * @return
	 */
	private static Boolean gunzipToFile(String dir, String filename, byte[] gz) {
		Boolean rs = Boolean.valueOf(false);
		File f = null;

		try {
			
			f = new File(dir + filename);
			
			// Reads the gzip data from the in-memory download and copies it to dir + filename in
			// BUFFER_SIZE chunks.
			GZIPInputStream gzipin = new GZIPInputStream(new ByteArrayInputStream(gz));
			FileOutputStream fos = null;
			BufferedOutputStream bos = null;
			try {

			int count;
			byte data[] = new byte[BUFFER_SIZE];

			fos = new FileOutputStream(f);
			bos = new BufferedOutputStream(fos);

			while ((count = gzipin.read(data, 0, BUFFER_SIZE)) != -1) {
				bos.write(data, 0, count);
			}
			bos.flush();
			bos.close();
			fos.close();
			} finally {
				// Closing again here covers the exception path; closeQuietly swallows any
				// IOException from closing a stream twice.
				closeQuietly(bos);
				closeQuietly(fos);
				closeQuietly(gzipin);
			}
			rs = true;
		} catch (Exception e) {
			e.printStackTrace();
			// Removing the partial file keeps hasFile and download from treating it as cached.
			f.delete();
		}
		return rs;
	}

	/**
	 * 解压缩一个 zip文件，每个条目都写入同一个文件
	 * @param dir
	 * @param filename
	 * @param is
	 * @return
	 */
	private static Boolean unzipToFile(String dir, String filename, InputStream is) {

		Boolean rs = Boolean.valueOf(false);
		
		File f = null;
		
		try {
			
			f = new File(dir + filename);
		
			ZipInputStream zip = new ZipInputStream(new BufferedInputStream(is));
			FileOutputStream out = null;
			BufferedOutputStream bos = null;
			try {
			
			ZipEntry ze = null;
			// 循环读取zip文件里的每一个zip条目（文档）
			while ((ze = zip.getNextEntry()) != null) {

				byte[] buffer = new byte[BUFFER_SIZE];
				int readSize = 0;

				ze.getName();

				// Each entry reopens and truncates the same path, so after the loop the file holds
				// only the last entry's bytes. An archive with no entries writes nothing, yet the
				// method still returns true.
				File tempFile = new File(dir + filename);
				out = new FileOutputStream(tempFile);
				bos = new BufferedOutputStream(out, BUFFER_SIZE);
				while ((readSize = zip.read(buffer, 0, BUFFER_SIZE)) != -1) {
					bos.write(buffer, 0, readSize);
				}
				bos.flush();
				bos.close();
				out.close();
				
			}
			zip.close();
			} finally {
				closeQuietly(bos);
				closeQuietly(out);
				closeQuietly(zip);
			}
			rs = true;
		} catch (Exception e) {
			e.printStackTrace(); 
			f.delete();
		}
		return rs;
	}

	/**
	 * The first argument is the parameter name looked up in url. For example, ("para",
	 * "a?para=77") gives "77.wav", and a blank or missing value gives "no.wav".
	 */
	public static String getWavName(String btiid, String url) {
		String wavFileName = getQueryParam(btiid, url);
		String wavFileName1;
		if (isNotBlank(wavFileName))
			wavFileName1 = wavFileName;
		else {
			wavFileName1 = "no";
		}

		return wavFileName1 + ".wav";
	}

	/**
	 * The first argument is the parameter name, compared with group 2 of each match; the first
	 * match wins, and a missing name gives "". Example: ("para", "a?id=7&para=9") matches id=7,
	 * skips it, then matches para=9 and returns "9".
	 */
	public static String getQueryParam(String btiid, String url) {
		String pa = "";
		// Group 2 is the name after "?" or one or more "&", and group 3 is the value up to the
		// next "&", which may be empty.
		Pattern p = Pattern.compile("(\\?|&+)(.+?)=([^&]*)");
		Matcher m = p.matcher(url);
		while (m.find())
			if (btiid.equals(m.group(2))) {
				pa = m.group(3);
				break;
			}
		return pa;
	}

	private static byte[] downloadBytes(String url) throws Exception {
		InputStream is = null;
		
		is = openStream(url);
		
		byte[] bytes = readBytes(is);
		
		return bytes;
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks and closes it in finally, so the stream is
	 * closed even when a read fails.
	 */
	private static byte[] readBytes(InputStream is) throws Exception {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();

		int ch;
		byte data[] = new byte[1024];

		try {
			while ((ch = is.read(data)) != -1) {
				bytestream.write(data, 0, ch);
			}
		} finally {
			is.close();
		}
		bytestream.flush();

		return bytestream.toByteArray();
	}

	/**
	 * Returns the body stream only for HTTP 200; for any other status it disconnects and returns
	 * null instead of throwing.
	 */
	private static InputStream openStream(String url) throws Exception {
		HttpURLConnection conn = null;

		conn = (HttpURLConnection) new URL(url).openConnection();

		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(connectTimeout);
		conn.setRequestMethod("GET");

		int code = conn.getResponseCode();

		InputStream is = null;

		if (code == 200) {
			is = conn.getInputStream();
		} else {
			conn.disconnect();
		}

		return is;
	}
	

	/**
	 * <p>
	 * Checks if a String is whitespace, empty ("") or null.
	 * </p>
	 * 
	 * <pre>
	 * isBlank(null)      = true
	 * isBlank("")        = true
	 * isBlank(" ")       = true
	 * isBlank("bob")     = false
	 * isBlank("  bob  ") = false
	 * </pre>
	 * 
	 * @param str
	 *            the String to check, may be null
	 * @return <code>true</code> if the String is null, empty or whitespace
	 */
	private static boolean isBlank(String str) {
		int strLen;
		if (str == null || (strLen = str.length()) == 0) {
			return true;
		}
		for (int i = 0; i < strLen; i++) {
			if ((Character.isWhitespace(str.charAt(i)) == false)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * <p>
	 * Checks if a String is not empty (""), not null and not whitespace only.
	 * </p>
	 * 
	 * <pre>
	 * isNotBlank(null)      = false
	 * isNotBlank(&quot;&quot;)        = false
	 * isNotBlank(&quot; &quot;)       = false
	 * isNotBlank(&quot;bob&quot;)     = true
	 * isNotBlank(&quot;  bob  &quot;) = true
	 * </pre>
	 * 
	 * @param str
	 *            the String to check, may be null
	 * @return <code>true</code> if the String is not empty and not null and not
	 *         whitespace
	 */
	private static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * Ignores null and swallows an IOException from close, so it can run in finally blocks after
	 * an explicit close.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Uses the directory saved in BillPreferences if there is one. Otherwise it tries dataDir +
	 * "/reader", then cacheDir + "/readerCache", and saves the first one that exists or can be
	 * made. It returns null only when neither can be used. Example: with dataDir "/data/x" and
	 * fileName "a.txt", the result is "/data/x/reader/a.txt".
	 */
	public static String resolvePath(Context c, String fileName) {
		String path = BillPreferences.getFileDir();
		if (TextUtils.isEmpty(path)) {
			path = c.getApplicationInfo().dataDir;
			path = path + "/reader";
			File f = new File(path);
			if(!f.exists()){
				boolean isCanCreate = false;
				try {
					isCanCreate = f.mkdir();
				} catch (Exception e) {
				}
				// 数据目录不可用时改用缓存目录
				if(!isCanCreate){
					path = c.getCacheDir().getPath();
					path = path + "/readerCache";
					f = new File(path);
					if(!f.exists()){
						try {
							isCanCreate = f.mkdir();
						} catch (Exception e) {
						}
						if(!isCanCreate){
							return null;
						}
					}
				}
			}
			// Once saved, later calls skip these checks and reuse this directory as is.
			BillPreferences.setFileDir(path);
		}
		path = path + "/" + fileName;
		return path;
	}

	/**
	 * 从raw中获取资源文件，复制到系统目录中
	 */
	public static void copyRawResource(int resource, String fileName) {
		// Overwrites the target each time. If resolvePath gives no path, the resource is opened
		// and closed without writing anything.
		InputStream in = null;
		OutputStream out = null;
		String path = null;
		try {
			in = BillApplication.getAppContext().getResources().openRawResource(resource);
			path = resolvePath(BillApplication.getAppContext(), fileName);
			if (!TextUtils.isEmpty(path)) {
				out = new FileOutputStream(path);
				byte[] buffer = new byte[1024];
				int readBytes = 0;
				while ((readBytes = in.read(buffer)) > 0) {
					out.write(buffer, 0, readBytes);
				}
				out.close();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			closeQuietly(in);
			if (out != null) {
				closeQuietly(out);
				// A failure after the output was opened deletes the partial copy.
				new File(path).delete();
			}

		}
	}
	
	/**
	 * 从系统目录中读取字符文件，不存在时先从raw中复制
	 * @param resource
	 * @param fileName
	 * @return
	 */
	public static String readRawResource(int resource, String fileName){
		// Copies the raw resource first when the file is missing, then reads the whole file and
		// decodes it with the platform default charset; a FileNotFoundException or IOException
		// yields null.
		String result = null;
		try{
			File f = new File(resolvePath(BillApplication.getAppContext(), fileName));
			if(!f.exists()){
				copyRawResource(resource, fileName);
			}
			f.exists();
			BufferedInputStream bis = null;
			try {
			bis = new BufferedInputStream(new FileInputStream(f)); 
			long fileLength = f.length();  
			// Presizes the buffer to the file length, or to 1024 when the length is 0.
			ByteArrayOutputStream byteStr = new ByteArrayOutputStream(fileLength > 0 ? (int) fileLength : 1024);        
			byte[] buffer = new byte[4096];
			int readBytes = 0;
			while ((readBytes = bis.read(buffer)) > 0) {
				byteStr.write(buffer, 0, readBytes);
			}
			byteStr.close();
			result = byteStr.toString();
			} finally {
				closeQuietly(bis);
			}
		}catch (FileNotFoundException e) {  
		} catch (IOException e) {  
		}
		return result;
	}

}
