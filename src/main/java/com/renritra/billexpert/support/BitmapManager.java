package com.renritra.billexpert.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * <p>
 * 图片管理,供{@link ImageView}下载和设置图片到ImageView
 * 
 * <pre>
 * 调用说明:
 * （1）使用ExecutorService线程池来处理图片的加载，这样可以防止系统过多的创建线程
 * （2）在显示的时候检查缓存
 *      i.如果缓存中有图片, 则直接显示位图
 *      ii.如果缓存没有图片,首先检查文件缓存,如果文件缓存中存在,则从文件加载并显示位图
 *      iii.在文件缓存中也不存在,则调用loadInBackground，设置显示占位符。
 * </pre>
 */
public class BitmapManager {
    // 位图缓存管理
    private static Map<String, SoftReference<Bitmap>> memoryCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    
    // 线程池
    private static ExecutorService executor = Executors.newFixedThreadPool(5);
    
    // 当前等待显示的图片集合
    static Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    
    // 占位符
    private Bitmap placeholder;
    
    /**
     * 空构造函数
     */
    public BitmapManager() {

    }
    
    /**
     * 声明一个占位符位图
     * 
     * @param placeHolderBitmap 占位符位图
     */
    public BitmapManager(Bitmap placeHolderBitmap) {
        this.placeholder = placeHolderBitmap;
    }
    
    /**
     * 置占位符
     * 
     * @param placeHolderBitmap 占位符位图
     */
    public void setPlaceholder(Bitmap placeHolderBitmap) {
        this.placeholder = placeHolderBitmap;
    }
    
    /**
     * 显示连接url的图片在imageView, 默认的仅仅使用bitmap占位符
     * 
     * @param url 图片网络地址
     * @param imageView 图片控件
     */
    public void displayImage(String url, ImageView imageView) {
        displayImageWithSize(url, imageView, this.placeholder, 0, 0);
    }
    
    /**
     * 显示连接url的图片在imageView,并设置占位位图
     * 
     * @param url 图片地址
     * @param imageView 图片控件
     * @param placeholderBitmap 占位位图
     */
    public void displayImageWithPlaceholder(String url, ImageView imageView, Bitmap placeholderBitmap) {
        displayImageWithSize(url, imageView, placeholderBitmap, 0, 0);
    }
    
    /**
     * 显示连接url的指定大小的图片在imageView,并且设置占位图
     * 
     * @param url 加载图片地址
     * @param imageView 加载图片控件
     * @param placeholderBitmap 占位位图
     * @param width 图片宽度
     * @param height 图片高度
     */
    public void displayImageWithSize(String url, ImageView imageView, Bitmap placeholderBitmap, int width, int height) {
        // 将等待加载图片保存至集合
        viewUrls.put(imageView, url);
        
        // 查询图片是否已经加载至内存中
        Bitmap bitmap = getCachedBitmap(url);
        // A hit needs both a map entry and a bitmap the garbage collector has not reclaimed;
        // otherwise it falls through to the file and then the network.
        if (bitmap != null) {
            // in memory cache, display the bitmap directly
            imageView.setImageBitmap(bitmap);
        }
        else {
            // get file name
            String filename = FileUtils.toFileName(url);
            
            // load bitmap file from file storage
            String filepath = imageView.getContext().getFilesDir() + File.separator + filename;
            File file = new File(filepath);
            // A file hit is decoded on the calling thread and shown at its stored size; width and
            // height apply only to network loads.
            if (file.exists()) {
                // in local storage, display the bitmap after loading from file storage
                bitmap = BitmapStorage.loadFromFile(imageView.getContext(), filename);
                imageView.setImageBitmap(bitmap);
            }
            else {
                // show placeholder
                imageView.setImageBitmap(placeholderBitmap);
                
                // create a new thread to load bitmap from internet
                loadInBackground(url, imageView, width, height);
            }
        }
    }
    
    /**
     * 获取已缓存的位图
     * 
     * @param url 图片连接
     * @return 已缓存的位图
     */
    public Bitmap getCachedBitmap(String url) {
        // An entry can outlive its bitmap because the soft reference may be cleared, so this can
        // return null even when the key is present. This class never removes entries.
        if (memoryCache.containsKey(url)) {
            return memoryCache.get(url).get();
        }
        return null;
    }
    
    /**
     * 从网络加载图片到ImageView上,这个操作将启动线程池,保存位图到文件缓存,加载位图到内存
     * 
     * @param url 图片连接
     * @param imageView 图片控件
     * @param width 图片宽度
     * @param height 图片高度
     */
    public void loadInBackground(final String url, final ImageView imageView, int width, int height) {
        // 准备设置Bitmap
        final Handler handler = new ImageSetHandler(BitmapManager.this, imageView, url);
        // The handler is built here so it binds to the calling thread's Looper; the pool thread
        // then hands the result back to that thread.
        executor.execute(new BitmapLoadTask(BitmapManager.this, url, width, height, handler));
    }
    
    /**
     * 从网络抓取图片数据,并且调整图片大小到指定宽度与高度
     * 
     * @param url 图片连接
     * @param width 宽度
     * @param height 高度
     * @return 图片位图
     */
    Bitmap fetchAndCache(String url, int width, int height) {
        Bitmap b = null;
        
        try {
            b = fetchBitmap(url);
            
            // resize image if width and height is specified
            if (width > 0 && height > 0) {
                // Scaling happens only when both sizes are positive, so the 0, 0 from displayImage
                // keeps the downloaded size. If the fetch returned null, this throws, the catch
                // below takes it, and null is returned.
                b = Bitmap.createScaledBitmap(b, width, height, true);
            }
            
            // put bitmap into memory cache
            memoryCache.put(url, new SoftReference<Bitmap>(b));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        // Null here means download, decode or scaling failed. The task still posts it, and the
        // handler ignores it.
        return b;
    }
    
    /**
     * 从网络抓取图片
     * 
     * @param url 图片连接
     * @return 图片位图
     */
    private Bitmap fetchBitmap(String url) {
        // 底层HTTP连接
        Bitmap bitmap = null;
        HttpClient httpClient = new DefaultHttpClient();
        HttpUriRequest request = BitmapStorage.createRequest(url);
        
        try {
            HttpResponse response = httpClient.execute(request);
            
            // 获取数据
            if (response.getStatusLine().getStatusCode() == 200) {
                byte[] data = EntityUtils.toByteArray(response.getEntity());
                // An empty body is skipped. Undecodable data makes decodeByteArray return null.
                if ((data != null) && (data.length > 0)) {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            }
            
        }
        catch (Exception e) {
            LogUtils.error(this.getClass(), LogUtils.stackTraceToString(e));
        }
        catch (OutOfMemoryError err) {
            // Running out of memory during download or decode yields null instead of ending the
            // pool thread.
            System.gc();
            LogUtils.debug("BitmapManager", "out of memory, causing gc...");
        }
        finally {
            httpClient.getConnectionManager().shutdown();
        }
        
        return bitmap;
    }
    
    /**
     * 圆角处理
     * 
     * @param bitmap 原位图
     * @param pixels 圆角半径
     * @return 圆角位图
     */
    public static Bitmap roundCorners(Bitmap bitmap, int pixels) {
        // The result is always ARGB_8888 at the source size, so the corners can hold transparent
        // pixels.
        Bitmap roundCornerBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundCornerBitmap);
        
        // 抗锯齿
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPX = pixels;
        paint.setAntiAlias(true);
        // Clears to fully transparent so that only the rounded shape below gets any alpha.
        canvas.drawARGB(0, 0, 0, 0);
        
        // 以深灰色绘制圆角
        paint.setColor(0xFF424242);
        // Only this shape's alpha matters. Its colour is replaced in the next step.
        canvas.drawRoundRect(rectF, roundPX, roundPX, paint);
        
        // 绘制
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // SRC_IN keeps source pixels only where the rounded rectangle was drawn, which cuts the
        // corners away.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        
        return roundCornerBitmap;
    }
}
