package com.renritra.billexpert.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.renritra.billexpert.BillApplication;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.util.EntityUtils;

/**
 * 网络状态与 HTTP 响应读取
 */
public class NetworkUtils {

	/**
	 * 系统代理主机，没有时为 null
	 */
	@SuppressWarnings("deprecation")
	public static String getProxyHost(Context context) {
		return Proxy.getHost(context);
	}

	/**
	 * 读取响应体为 UTF-8 文本，gzip 压缩的先解压
	 */
	public static String readEntity(HttpEntity entity) throws IOException {
		Header encoding = entity.getContentEncoding();
		if (encoding != null && encoding.getValue().toLowerCase(Locale.US).contains("gzip")) {
			entity = new GzipDecompressingEntity(entity);
		}
		return EntityUtils.toString(entity, "UTF-8");
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) BillApplication.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected() {
		return isNetworkAvailable();
	}
}
