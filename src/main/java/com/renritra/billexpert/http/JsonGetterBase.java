/*
 * Base class for JSON-returning HTTP POST calls, leaving parsing of the text to subclasses. Each
 * request builds a new DefaultHttpClient in the shared client field under a private lock. It
 * applies 20-second connect and read timeouts and a proxy on port 80 when the system reports one.
 * It executes the request and reads the body only on status 200, then shuts the client down. The
 * result is the response text, or null when it is empty or not valid JSON.
 */
package com.renritra.billexpert.http;

import android.text.TextUtils;

import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.support.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class JsonGetterBase {

    /**
     * Holds the client of the request in progress, so shutdownClient can close it; it is replaced
     * on each request and cleared on shutdown.
     */
    private HttpClient client = null;
    /**
     * Zero-length array used only as a monitor, so requests on one instance run one at a time.
     */
    private byte[] lock = new byte[0];

    public JsonGetterBase() {
    }

    public String requestJson(String urlString) {
        // Both request methods reject a null or empty URL before any network work.
        if (TextUtils.isEmpty(urlString)) throw new IllegalArgumentException("urlString is empty");
        String jsonString = "";
        synchronized (lock) {
            // A fresh client per call, because shutdownClient at the end of each call closes the
            // previous one's connection manager.
            client = new DefaultHttpClient();
            HttpPost request = new HttpPost(urlString);
            request.addHeader("Accept-Encoding", "gzip, deflate");
            final HttpParams httpParameters = new BasicHttpParams();
            // Both timeouts are 20000 ms, or 20 seconds, for connecting and for waiting on data.
            HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECT_TIMEOUT_MS);
            HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT_MS);
            HttpResponse response = null;

            String proxyHost = NetworkUtils.getProxyHost(BillApplication.getAppContext());
            // Only the host comes from the system; the port is always 80.
            if (!TextUtils.isEmpty(proxyHost)) {
                ConnRouteParams.setDefaultProxy(httpParameters, new HttpHost(proxyHost, 80));
            }
            request.setParams(httpParameters);
            long start = System.currentTimeMillis();
            LogUtils.debug("JsonGetterBase", "download url = %s", urlString);
            LogUtils.debug("JsonGetterBase", "download start. time = %d", start);

            try {
                response = client.execute(request);
                // Any other status leaves jsonString empty, and it is turned into null below.
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = response.getEntity();
                    jsonString = NetworkUtils.readEntity(entity);
                    LogUtils.debug("JsonGetterBase", "strJsonText.length() = %d", jsonString.length());
                }
            } catch (Exception ex) {
                // Network and read errors are logged and not rethrown, so callers see a null
                // result instead.
                LogUtils.error(getClass(), LogUtils.stackTraceToString(ex));
            }

            long end = System.currentTimeMillis();
            LogUtils.debug("JsonGetterBase", "jsonString = %s",jsonString);
            LogUtils.debug("JsonGetterBase", "download complete. time = %d. spent time = %d (%ds)", end, (end - start), (end - start) / 1000);
            // 无论结果如何都关闭连接
            shutdownClient();
            // Callers get either non-empty valid JSON text or null, never an empty string.
            if (TextUtils.isEmpty(jsonString) || !LogUtils.isValidJson(jsonString)) jsonString = null;
        }
        return jsonString;

    }

    /**
     * Shuts down the connection manager of the current client and clears the field; calling it
     * when no client exists does nothing.
     */
    public void shutdownClient() {
        if (client != null) {
            ClientConnectionManager connectionManager = client.getConnectionManager();
            if (connectionManager != null) connectionManager.shutdown();
            client = null;
        }

    }

    /**
     * Same flow as requestJson, but sends the map entries as a UTF-8 URL-encoded form body.
     */
    public String postForm(String urlString, final HashMap<String, String> map) {
        if (TextUtils.isEmpty(urlString)) throw new IllegalArgumentException("urlString is empty");
        String jsonString = "";
        HttpResponse response = null;
        synchronized (lock) {
            HttpParams params = new BasicHttpParams();
            client = new DefaultHttpClient(params);
            HttpPost request = new HttpPost(urlString);
            request.addHeader("Accept-Encoding", "gzip, deflate");
            final HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECT_TIMEOUT_MS);
            HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT_MS);

            // One form pair per map entry; a null map throws NullPointerException before any
            // request is made.
            List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }

            String proxyHost = NetworkUtils.getProxyHost(BillApplication.getAppContext());
            if (!TextUtils.isEmpty(proxyHost)) {
                ConnRouteParams.setDefaultProxy(httpParameters, new HttpHost(proxyHost, 80));
            }
            request.setParams(httpParameters);

            long start = System.currentTimeMillis();
            LogUtils.debug("JsonGetterBase", "download url = %s", urlString);
            LogUtils.debug("JsonGetterBase", "download start. time = %d", start);
            try {
                // Building the entity inside the try means an encoding failure is logged like a
                // network error and gives a null result.
                request.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));

                response = client.execute(request);
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = response.getEntity();
                    jsonString = NetworkUtils.readEntity(entity);
                    LogUtils.debug("JsonGetterBase", "strJsonText.length() = %d", jsonString.length());
                }
            } catch (Exception ex) {
                LogUtils.error(getClass(), LogUtils.stackTraceToString(ex));
            }
            long end = System.currentTimeMillis();
            LogUtils.debug(JsonGetterBase.class, "jsonString = %s",jsonString);
            LogUtils.debug(JsonGetterBase.class, "download complete. time = %d. spent time = %d (%ds)", end, (end - start), (end - start) / 1000);

            // 无论结果如何都关闭连接
            shutdownClient();
            if (TextUtils.isEmpty(jsonString) || !LogUtils.isValidJson(jsonString)) jsonString = null;
        }
        return jsonString;
    }

    /**
     * 由具体子类解析json字符串
     */
    public abstract Object parse(String jsonstring);

    /**
     * Connect timeout of 20000 ms, used by both request methods.
     */
    private static final int CONNECT_TIMEOUT_MS = 20000;
    /**
     * Socket read timeout of 20000 ms, the longest wait between incoming data.
     */
    private static final int SO_TIMEOUT_MS = 20000;
}
