/*
 * Fetches one bitmap on a pool thread through the manager, which downloads, optionally scales and
 * memory-caches it, then sends the result to a Handler so the view is updated on the handler's
 * thread.
 */
package com.renritra.billexpert.support;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * 位图下载任务
 */
class BitmapLoadTask implements Runnable {

    final BitmapManager manager;
    private final String url;
    /**
     * Scaling happens only when both sizes are positive, so 0x0 or 100x0 keeps the decoded size.
     */
    private final int width;
    private final int height;
    private final Handler handler;

    /**
     * BitmapLoadTask构造函数
     * 
     * @param manager 位图管理
     * @param url 位图连接
     * @param width 位图宽度，如果width和height为0则不进行调整
     * @param height 位图高度，如果width和height为0则不进行调整
     * @param handler 位图设置的线程处理
     */
    BitmapLoadTask(BitmapManager manager, String url, int width, int height, Handler handler) {
        super();

        this.manager = manager;
        this.url = url;
        this.width = width;
        this.height = height;
        this.handler = handler;
    }

    /**
     * 进行位图下载操作
     */
    @Override
    public void run() {
        Message msg = Message.obtain();
        
        // 抓取位图，并放入内存缓存
        Bitmap bitmap = this.manager.fetchAndCache(url, width, height);
        
        // obj is null when the download or decoding fails, and the handler checks for that.
        msg.obj = bitmap;
        handler.sendMessage(msg);
    }

}
