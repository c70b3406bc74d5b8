/*
 * Shows a downloaded bitmap only if BitmapManager.viewUrls still maps the ImageView to the same
 * url, then saves it to file storage under the name FileUtils derives from that url.
 */
package com.renritra.billexpert.support;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.IOException;

/**
 * 图片设置处理程序
 */
class ImageSetHandler extends Handler {
    
    final BitmapManager manager;
    private final ImageView imageView;
    private final String url;
    
    /**
     * 图片设置处理程序构造函数
     * 
     * @param manager 位图管理
     * @param imageView 图片控件
     * @param url 位图连接
     */
    ImageSetHandler(BitmapManager manager, ImageView imageView, String url) {
        this.manager = manager;
        this.imageView = imageView;
        this.url = url;
    }
    
    @Override
    public void handleMessage(Message message) {
        String tag = BitmapManager.viewUrls.get(imageView);
        // If the view was rebound to another url meanwhile, the url check fails, so a late
        // download never replaces the newer image. A null obj means the fetch failed.
        if (tag != null && tag.equals(url) && message.obj != null) {
            imageView.setImageBitmap((Bitmap) message.obj);
            
            // 保存位图到文件
            try {
                BitmapStorage.saveToFile(this.imageView.getContext(), FileUtils.toFileName(url), (Bitmap) message.obj);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
