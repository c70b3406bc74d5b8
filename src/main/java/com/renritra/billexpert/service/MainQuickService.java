package com.renritra.billexpert.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.data.DataEntryManager.BillDao;
import com.renritra.billexpert.support.DeviceIdUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.support.ZipUtils;
import com.renritra.billexpert.ui.bean.Goods;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.ui.shopping.ShopOrderHolder;
import com.renritra.billexpert.util.BillPreferences;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bound service that collects goods from pushed messages and submits scanned QR codes to fetch an
 * order.
 */
public class MainQuickService extends Service {
    // 在Activity和Service之间传递数据，通过“Binder”来实现
    public class LocalBinder extends Binder {
        public MainQuickService getService () {
            return MainQuickService.this;
        }
    }
    
    static String             TAG          = "MainQuickService";
    
    private LocalBinder       binder       = new LocalBinder ();
    
    private ShopOrder         currentOrder = null;
    
    private ArrayList < Goods > goodsList;
    
    @Override
    public void onCreate () {
        Log.d (TAG , "onCreate() , called");
        super.onCreate ();
        goodsList = new ArrayList < Goods > ();
        long lastDate = BillPreferences.getErrorUploadDate ();
        long currentDate = System.currentTimeMillis ();
        // Uploads at most once per 86400000 ms (one day) after the last successful upload. The
        // date is set only by LogUploadThread on success.
        if (currentDate - lastDate > 1 * 24 * 60 * 60 * 1000l) {
            this.uploadErrorLog ();
        }
        EventBus.getDefault ().register (this);
        
    }
    
    @Override
    public void onDestroy () {
        super.onDestroy ();
        LogUtils.debug (TAG , "onDestroy() , called");
        EventBus.getDefault ().unregister (this);
    }
    
    @Override
    public IBinder onBind (Intent intent) {
        return binder;
    }
    
    @Override
    public boolean onUnbind (Intent intent) {
        // Returning false means onRebind is not called for later binds.
        return false;
    }
    
    public void onEventBackgroundThread (MessageEvent msg) {
         if (MessageEvent.TRANSCODE.equals (msg.getType ())) {
            String qrcode = (String) msg.getPayload ();
            this.submitQrCode (qrcode);
         } else if (MessageEvent.GOODS.equals (msg.getType ())) {
            // json(code ,name ,sku_num ,sku_price(单价),sku_discount_price ,
            // sku_total_price(总额))
            String jsonData = (String) msg.getPayload ();
            LogUtils.debug (TAG , "goods = " + jsonData);
            this.parseGoods (jsonData);
        } else if (MessageEvent.LEAVE.equals (msg.getType ())) {
            // Clears stored bills and the holder's order; goodsList and currentOrder here are left
            // as they are.
            BillDao.deleteAll (getContentResolver ());
            // 手机离店时清空订单置零
            ShopOrderHolder.getInstance ().clearOrder ();
        }
        
    }
    
    public ShopOrder getOrder () {
        return currentOrder;
    }
    
    public String getShopName () {
        return (currentOrder == null) ? null : currentOrder.getShopname ();
    }
    
    public String getShopId () {
        return (currentOrder == null) ? null : currentOrder.getShopid ();
    }
    
    public void clearOrder () {
        currentOrder = null;
    }
    
    /**
     * A prompt is valid for 60000 ms after mLastTime. Once it expires currentOrder is cleared, so
     * later calls also return null.
     */
    public String getPromptInfo () {
        String promptInfo = null;
        if (currentOrder != null) {
            long currentTime = System.currentTimeMillis ();
            long createTime = currentOrder.mLastTime;
            if (currentTime - createTime < 60 * 1000) {// 1分钟内有效
                promptInfo = currentOrder.getPromptinfo ();
            } else {
                currentOrder = null;// 超出有效期后要清除数据
            }
        }
        return promptInfo;
    }
    
    /**
     * Appends to goodsList, which is never cleared here. Missing keys default to null or 0. On
     * malformed JSON, items parsed before the error stay in the list.
     */
    public void parseGoods (String jsonData) {
        try {
            JSONArray json = new JSONArray (jsonData);
            for (int i = 0 ; i < json.length () ; i++) {
                Goods item = new Goods ();
                item.setGoodsid (JsonUtils.getString (json.getJSONObject (i) , "code" , (String) null));
                item.setGoodsname (JsonUtils.getString (json.getJSONObject (i) , "name" , (String) null));
                item.setPayprice (JsonUtils.getDouble (json.getJSONObject (i) , "sku_discount_price" , 0.0d));
                item.setGoodscount (JsonUtils.getInt (json.getJSONObject (i) , "sku_num" , 0));
                item.setPrice (JsonUtils.getDouble (json.getJSONObject (i) , "sku_price" , 0.0d));
                item.setGoodsSubPrivce (JsonUtils.getDouble (json.getJSONObject (i) , "sku_total_price" , 0.0d));
                goodsList.add (item);
            }
        } catch (JSONException e1) {
            e1.printStackTrace ();
        }
    }
    
    /**
     * Keeps the text after the first "b", so "xb123" gives "123". With no "b", indexOf is -1 and
     * the whole string is kept. A null qrcode leaves mQrCode null and sends nothing.
     */
    private void submitQrCode (String qrcode) {
        String mQrCode = null;
        try {
            mQrCode = qrcode.substring (qrcode.indexOf ("b") + 1);
        } catch (Exception e) {
        }
        LogUtils.debug ("KeepalivedConnect" , "mQrCode =" + mQrCode);
        if (!TextUtils.isEmpty (mQrCode)) {
            String url = MobileApiUrls.buildQrCodeUrl (BillPreferences.getUserId () , mQrCode);
            RequestQueue requestQueue = VolleySingleton.getInstance ().getRequestQueue ();
            JsonObjectRequest request = new JsonObjectRequest (Request.Method.POST , url , null , new OrderResponseListener (this) , new OrderErrorListener (this));
            requestQueue.add (request);
            requestQueue.start ();
        }
        
    }
    
    /**
     * Zips bcd/001 to bcd/<deviceId>_<millis>.zip. The upload thread starts even if zipping threw.
     */
    private void uploadErrorLog () {
        LogUtils.debug (TAG , "checkErrorLogAndUpload () ");
        String file = getApplicationInfo ().dataDir;
        // bcd dir
        String bcdDir = file + "/bcd/";
        File logPathFile = new File (bcdDir + "001");
        if (logPathFile.exists ()) {
            // zip file path
            String zipPath = bcdDir + DeviceIdUtils.getOrCreateDeviceId () + "_" + System.currentTimeMillis () + ".zip";
            try {
                ZipUtils.zip (zipPath , bcdDir + "001");
            } catch (IOException e1) {
                e1.printStackTrace ();
            }
            Thread logUploadThread = new LogUploadThread (this , zipPath , logPathFile);
            logUploadThread.start ();
        }
    }
    
    /**
     * Returns true only if the text parses and "result" is true; malformed JSON gives false.
     */
    final boolean isResultOk (String jsonStr) {
        boolean isOk = false;
        try {
            JSONObject json = new JSONObject (jsonStr);
            if (JsonUtils.getBoolean (json , "result" , Boolean.valueOf (false))) {
                isOk = true;
            }
        } catch (JSONException e) {
            e.printStackTrace ();
        }
        return isOk;
    }
}
