package com.renritra.billexpert.net;

import com.renritra.billexpert.support.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONObject;

/**
 * 图片上传：把文件和表单字段以 multipart POST 发出。The upload runs on its own thread and the
 * listener is called there: result 1 when the server answers HTTP 200 with "result" true,
 * otherwise 0, with the server's "msg" or the error text.
 */
public class ImageUploader {

    public interface UploadListener {
        /** Called before sending, with the file size in bytes. */
        void onUploadStart(int fileSize);

        void onUploadResult(int code, String message);

        /** Called with 100 once the request is sent. */
        void onUploadProgress(int progress);
    }

    private static final ImageUploader instance = new ImageUploader();

    private UploadListener listener;

    private int connectTimeout;

    private int readTimeout;

    public static ImageUploader getInstance() {
        return instance;
    }

    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }

    public void setConnectTimeout(int ms) {
        this.connectTimeout = ms;
    }

    public void setReadTimeout(int ms) {
        this.readTimeout = ms;
    }

    public void upload(final String filePath, final String fileField, final String url,
            final Map<String, String> params) {
        final UploadListener l = listener;
        final int connect = connectTimeout;
        final int read = readTimeout;
        new Thread() {
            @Override
            public void run() {
                int code = 0;
                String message;
                PostMethod post = null;
                try {
                    File file = new File(filePath);
                    if (l != null) {
                        l.onUploadStart((int) file.length());
                    }
                    List<Part> parts = new ArrayList<Part>();
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        parts.add(new StringPart(e.getKey(), e.getValue()));
                    }
                    parts.add(new FilePart(fileField, file));
                    post = new PostMethod(url);
                    post.setRequestEntity(new MultipartRequestEntity(
                            parts.toArray(new Part[parts.size()]), post.getParams()));
                    HttpClient client = new HttpClient();
                    client.getHttpConnectionManager().getParams().setConnectionTimeout(connect);
                    client.getHttpConnectionManager().getParams().setSoTimeout(read);
                    int status = client.executeMethod(post);
                    if (l != null) {
                        l.onUploadProgress(100);
                    }
                    message = post.getResponseBodyAsString();
                    if (status == 200) {
                        JSONObject json = new JSONObject(message);
                        if (JsonUtils.getBoolean(json, "result", false)) {
                            code = 1;
                        }
                        message = JsonUtils.getString(json, "msg", message);
                    }
                } catch (Exception e) {
                    message = e.toString();
                } finally {
                    if (post != null) {
                        post.releaseConnection();
                    }
                }
                if (l != null) {
                    l.onUploadResult(code, message);
                }
            }
        }.start();
    }
}
