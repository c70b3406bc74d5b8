/*
 * Supplies the push connection's settings (server URL from PositionCache, user id, login JSON) and
 * handles each pushed message through PushSettings. showNotification drops empty and
 * acknowledgement payloads and hands the rest to dispatchPush, which parses the JSON, branches on
 * msgtype to save a notice row, post EventBus events, start Volley requests or raise system
 * notifications, then posts a feedback ActionEvent and finally the "notice_content" event. Arrival
 * pushes go handlePosIn, fetchShopInfo, then ShopInfoListener, which calls back into
 * showArrivalNotification and saveShopCard. Bill pushes go requestBillInfo, then
 * OrderInfoListener. State is kept in the lazily created singleton, PositionCache and
 * BillPreferences.
 */
package com.renritra.billexpert.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.data.DataEntryManager;
import com.renritra.billexpert.main.fragment.MainNewFragmentActivity;
import com.renritra.billexpert.push.PushSettings;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.EventMessage;
import com.renritra.billexpert.ui.bean.PositionInfo;
import com.renritra.billexpert.ui.bean.ShopCard;
import com.renritra.billexpert.ui.menu.CouponFragmentActivity;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.util.FastBuyOrderPrefs;
import com.renritra.billexpert.util2.PositionCache;
import com.renritra.jiaxinglife.R;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver implements PushSettings {

    /**
     * Created on the first getInstance call and then reused.
     */
    private static PushReceiver instance;
    /**
     * Shared by the arrival and coupon notifications, so posting one replaces the other on screen;
     * the plain notification uses id 0 and stands apart.
     */
    public static final int NOTIFICATION_ID = 1201;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized PushReceiver getInstance() {
        if (instance == null) {
            instance = new PushReceiver();
        }
        return instance;
    }

    @Override
    public String getServerUrl() {
        // What setServerUrl kept, or null when none was set.
        PositionInfo server = PositionCache.cache.get("S");
        return server == null ? null : server.getData();
    }

    @Override
    public String getClientId() {
        return BillPreferences.getUserId();
    }

    @Override
    public String getLoginMessage() {
        // Only tp, uid and sid carry data; every other key is sent as an empty string.
        JSONObject loginJson = new JSONObject();
        try {
            loginJson.put("tp", LocationService.typeLocation);
            loginJson.put("uid", BillPreferences.getUserId());
            loginJson.put("sid", BillPreferences.getSessionId());
            loginJson.put("gid", "");
            loginJson.put("mac", "");
            loginJson.put("ip", "");
            loginJson.put("hn", "");
            loginJson.put("ph", "");
            loginJson.put("pt", "");
            loginJson.put("st", "");
            loginJson.put("bt", "");
            loginJson.put("lg", "");
            loginJson.put("sr", "");
            loginJson.put("sc", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loginJson.toString();
    }

    @Override
    public String getPushToken() {
        return "";
    }

    @Override
    public void setServerUrl(String url) {
        PositionCache.setServerUrl(url);
    }

    @Override
    public void setLoginMessage(String message) {
        PositionCache.setBeginData(message);
    }

    @Override
    public void showNotification(String message, boolean appInForeground,
            NotificationManager nm, Context context) {
        LogUtils.debug("PushResult", message);
        // Skips an empty message, the plain "Y" reply and the exact login-success acknowledgement;
        // any other text, even with the same fields in a different order, goes on to dispatchPush.
        if (TextUtils.isEmpty(message) || message.equals("Y")
                || "{\"title\":\"success\",\"msgtype\":\"login\"}".equals(message)) {
            // nothing
        } else {
            // 接受消息并处理
            dispatchPush(message,appInForeground,nm,context);
        }
    }

    /**
     * Invalid JSON throws inside the try, is caught with msgEvent still null, and so posts nothing
     * and sends no feedback.
     */
    private void dispatchPush(String message,boolean appInForeground,NotificationManager nm,Context context) {
        MessageEvent msgEvent = null;
        try {
            JSONObject jsonobj = new JSONObject(message);
            String msgtype = JsonUtils.getString(jsonobj, "msgtype", "");
            String title = JsonUtils.getString(jsonobj, "title", "");
            // A message without a title returns here before msgEvent exists, so the finally block
            // posts nothing and no feedback is sent.
            if (TextUtils.isEmpty(title)) {
                return;
            }

            // 发推送消息内容，广播日志数据
            msgEvent = new MessageEvent();
            // Posted in finally for every titled message once it is saved, so an unknown msgtype
            // still gets this event and the feedback but is not saved.
            msgEvent.setEvent("notice_content", title);

            // The second saveMessage argument sorts the notice: 2 for notice, info, weibo,
            // newcard, posin, posout and scan, and 1 for the card, payment and coupon types below.
            if ("notice".equals(msgtype)) {
                // 系统通知
                saveMessage(title, 2);
                MessageEvent msgEve = new MessageEvent();
                msgEve.setEvent("notice", title);
                EventBus.getDefault().post(msgEve);
            }else if("info".equals(msgtype)){
                saveMessage(title, 2);
            }else if("weibo".equals(msgtype)){
                // 长微博推送消息
                saveMessage(title, 2);
            } else if ("newcard".equals(msgtype)) {
                // 新卡推送消息
                saveMessage(title, 2);
            } else if ("posin".equals(msgtype)) {
                // 到店推送消息
                saveMessage(title, 2);
                handlePosIn(jsonobj);
            } else if ("posout".equals(msgtype)) {
                // 离店推送消息
                saveMessage(title, 2);
                handlePosOut(jsonobj);
            } else if ("scan".equals(msgtype)) {
                // 扫描二维码消息
                saveMessage(title, 2);
            } else if ("card".equals(msgtype)) {
                // 入会推送消息
                saveMessage(title, 1);
            } else if ("swipecard".equals(msgtype)) {
                // 刷卡推送消息
                saveMessage(title, 1);
                // Card number first, then its type, both empty strings when absent.
                String[] info = new String[] {
                        JsonUtils.getString(jsonobj, "scardno", ""),
                        JsonUtils.getString(jsonobj, "type", "") };

                MessageEvent event = new MessageEvent();
                event.setEvent("swipecard", info);
                EventBus.getDefault().post(event);
            } else if ("bill".equals(msgtype)) {
                // 交易账单推送消息
                saveMessage(title, 1);
                if (appInForeground) {
                    // getString throws when "take" is missing; the catch then skips the feedback,
                    // while msgEvent is still posted in finally.
                    String take = jsonobj.getString("take");
                    // A take of "3" only sets the fast-buy flag and asks for no bill details.
                    if ("3".equals(take)) {
                        FastBuyOrderPrefs.setFromFastBuyOrder(true);
                    } else {
                        String billid = JsonUtils.getString(jsonobj, "billid", null);
                        // stype defaults to 1, so only an explicit 2 goes to the hotel event and
                        // every other value fetches the bill through requestBillInfo.
                        int stype = JsonUtils.getInt(jsonobj, "stype", 1);
                        if (TextUtils.isEmpty(billid) == false) {
                            if (stype == 2) {
                                MessageEvent event = new MessageEvent();
                                event.setEvent("bill_hotel", billid);
                                EventBus.getDefault().post(event);
                            } else {
                                requestBillInfo(billid);
                            }
                        }
                    }
                } else {
                    // A bill push received in the background only raises the plain notification:
                    // nothing is fetched and no bill event is posted.
                    showNotification(nm, context, "您的账单状态有新变化");
                }
            } else if ("direct".equals(msgtype)) {
                // 直推交易账单推送消息
                saveMessage(title, 1);
                MessageEvent event = new MessageEvent();
                event.setEvent("direct", title);
                EventBus.getDefault().post(event);
                if (appInForeground) {
                    // nothing
                } else {
                    // The "direct" event has already been posted; a notification is added only
                    // when the app is in the background.
                    showNotification(nm, context, "您的订单处理状态更新了");
                }
            } else if ("leave".equals(msgtype)) {
                // 离店引导 二维码或条码推送消息
                saveMessage(title, 1);
                // The leave event carries the title, not the bill id; the id only decides whether
                // the event is posted.
                String billid = JsonUtils.getString(jsonobj, "billid", null);
                if (TextUtils.isEmpty(billid)) {
                    // nothing
                } else {
                    MessageEvent event = new MessageEvent();
                    event.setEvent("leave", title);
                    EventBus.getDefault().post(event);
                }
            } else if ("checkout".equals(msgtype)) {
                // 支付引导消息
                saveMessage(title, 1);
                MessageEvent event = new MessageEvent();
                event.setEvent("checkout", title);
                EventBus.getDefault().post(event);
            } else if ("checkover".equals(msgtype)) {
                // 离店引导结束 二维码或条码推送消息
                saveMessage(title, 1);
                MessageEvent event = new MessageEvent();
                event.setEvent("checkover", title);
                EventBus.getDefault().post(event);
            } else if ("invoice".equals(msgtype)) {
                // 发票推送消息
                saveMessage(title, 1);
                MessageEvent event = new MessageEvent();
                event.setEvent("invoice", title);
                EventBus.getDefault().post(event);
            } else if ("goods".equals(msgtype)) {
                // 发送单品推送消息
                saveMessage(title, 1);
                JSONArray jsonArray = JsonUtils.getJSONArray(jsonobj, "goodslist",
                        null);
                // This early return and the one for transcode skip the feedback but still reach
                // finally, so "notice_content" is posted.
                if (jsonArray == null) {
                    return;
                }
                MessageEvent event = new MessageEvent();
                event.setEvent("goods", jsonArray.toString());
                EventBus.getDefault().post(event);
            } else if ("transcode".equals(msgtype)) {
                // 发送二维码和条形码推送消息
                saveMessage(title, 1);
                String str = JsonUtils.getString(jsonobj, "url", null);
                if (TextUtils.isEmpty(str)) {
                    return;
                }
                MessageEvent event = new MessageEvent();
                event.setEvent("transcode", str);
                EventBus.getDefault().post(event);
            }else if("score".equals(msgtype)) {
                // 积分推送消息
                saveMessage(title, 1);
            }else if("fav".equals(msgtype)) {
                // 优惠券推送消息
                saveMessage(title, 1);
                String btype = JsonUtils.getString(jsonobj, "btype", null);
                // Only btype "C" shows the coupon notification; any other or missing btype is
                // saved and nothing more.
                if(!TextUtils.isEmpty(btype) && btype.equals("C")){
                    showCouponNotification(title);
                }
            }
            
            //推送反馈
            JSONObject jObj = new JSONObject();
            // A missing uuid gives null, and Android's JSONObject.put with a null value leaves the
            // key out of the feedback.
            String uuid = JsonUtils.getString(jsonobj, "uuid", null);
            jObj.put("tp", "F");// 反馈标识
            jObj.put("uuid", uuid);
            jObj.put("msgtype", msgtype);

            // Reached only when no branch returned or threw, so the feedback is posted before
            // msgEvent.
            ActionEvent event = new ActionEvent();
            event.setEvent("push_send_message", jObj.toString());
            EventBus.getDefault().post(event);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Any message that passed the title check gets this event, whether the branch
            // finished, returned early or threw.
            if (msgEvent != null) {
                EventBus.getDefault().post(msgEvent);
            }
        }
    }

    /**
     * Posts with no body to the trade-info URL for the id; a reply goes to OrderInfoListener and a
     * failure to OrderInfoErrorListener.
     */
    private void requestBillInfo(String billid) {
        String url = MobileApiUrls.buildTradeInfoUrl(billid);
        VolleySingleton instance = VolleySingleton.getInstance();
        RequestQueue requestQueue = instance.getRequestQueue();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                url,
                null,
                new OrderInfoListener(this),
                new OrderInfoErrorListener(PushReceiver.this));
        requestQueue.add(request);
    }

    /**
     * 到店推送消息处理
     * 
     * @param jsonobj
     */
    private void handlePosIn(JSONObject jsonobj) {

        // Sid, Eid and title come from the push; the shop's name, logo and address are filled in
        // later by ShopInfoListener.
        ShopCard card = new ShopCard();
        card.shopid = JsonUtils.getString(jsonobj, "Sid", null);
        card.shopentityid = JsonUtils.getString(jsonobj, "Eid", null);
        card.title = JsonUtils.getString(jsonobj, "title", null);
        String url = JsonUtils.getString(jsonobj, "url", null);
        if (TextUtils.isEmpty(url) == false) {
            // Each "|"-separated entry keeps only the text after its last comma, e.g.
            // "a,b.png|c,d.png" gives ["b.png", "d.png"].
            card.shopImgs = url.split("\\|");
            for (int i = 0; i < card.shopImgs.length; i++) {
                // 取出最后一个 ， 后面的数据，并做相应的
                String img = card.shopImgs[i];
                // An entry with no comma gives lastIndexOf -1, so the substring starts at 0 and
                // the whole entry is kept.
                card.shopImgs[i] = img.substring(img.lastIndexOf(",") + 1);
                LogUtils.debug("paresShopImg", " img = " + img);
            }
        }

        fetchShopInfo(card);
    }

    /**
     * 离店推送消息处理
     * 
     * @param jsonobj
     */
    private void handlePosOut(JSONObject jsonobj) {

        // Only the two ids are set here; no request is made and nothing is stored, unlike the
        // arrival path.
        ShopCard card = new ShopCard();
        card.shopid = JsonUtils.getString(jsonobj, "Sid", null);
        card.shopentityid = JsonUtils.getString(jsonobj, "Eid", null);

        MessageEvent event = new MessageEvent();
        event.setEvent("posout", card);
        EventBus.getDefault().post(event);

    }

    private void fetchShopInfo(ShopCard card) {
        VolleySingleton instance = VolleySingleton.getInstance();
        RequestQueue requestQueue = instance.getRequestQueue();

        // 取出来的是 wordID 字段
        card.lid = PositionCache.getWordData();
        // With no usable lid the arrival stops here: no request, no notification, no "posin" event
        // and no stored card.
        if (TextUtils.isEmpty(card.lid) || card.lid.equals("-1")) {// 如果wordID 无效 不用执行了。
            return;
        }

        String uid = BillPreferences.getUserId();
        String session = BillPreferences.getSessionId();
        // Longitude and latitude are sent empty; the lookup rests on the bssid alone.
        String lng = "";
        String lat = "";
        String bssid = card.lid;
        String url = MobileApiUrls.buildBluetoothLocationUrl(uid, session, lng, lat, bssid);
        // No error listener is given, so a failed lookup leaves the card unused and unstored.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                url,
                null, new ShopInfoListener(this, card), null);
        requestQueue.add(request);
        // The queue is started after the request is added.
        requestQueue.start();
    }

    /**
     * Called by ShopInfoListener after every lookup reply; the card becomes a JSON record with the
     * save time in milliseconds and is handed to BillPreferences.
     */
    public void saveShopCard(ShopCard card) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("time", System.currentTimeMillis());
            obj.put("shopid", card.shopid);
            obj.put("title", card.title);
            obj.put("shopentityid", card.shopentityid);
            obj.put("shoplogo", card.shoplogo);
            obj.put("shopname", card.shopname);
            obj.put("goodspercustmax", card.goodspercustmax);
            obj.put("address", card.address);
            StringBuilder sb = new StringBuilder();
            // Null and empty image arrays both store imgs as an empty string.
            if (card.shopImgs == null || card.shopImgs.length == 0) {
                obj.put("imgs", "");
            } else {
                for (int i = 0; i < card.shopImgs.length; i++) {
                    sb.append(card.shopImgs[i]).append(",");
                }
                // The trailing comma is cut off, e.g. ["b.png", "d.png"] builds "b.png,d.png," and
                // stores "b.png,d.png".
                obj.put("imgs", sb.substring(0, sb.length() - 1).toString());
            }

            obj.put("lid", card.lid);// 保存 wordID 字段
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException above still saves the keys put before it.
        BillPreferences.setShopNotiRecord(obj.toString());
    }

    /**
     * Tapping the notification opens MainNewFragmentActivity with CLEAR_TOP, which removes
     * activities above an existing instance of it.
     */
    public void showArrivalNotification(String title) {
        NotificationManager mNM = (NotificationManager) BillApplication
                .getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = new Notification();
        n.icon = R.drawable.app_icon;
        n.tickerText = "到店通知";
        n.when = System.currentTimeMillis();
        // Assigned with =, which clears any flags on the new object; auto-cancel is OR-ed in
        // further down.
        n.flags = Notification.FLAG_SHOW_LIGHTS;
        n.ledARGB = Color.BLUE;
        // The blue LED stays on for 5000 ms; no off time is set.
        n.ledOnMS = 5000;
        n.defaults = Notification.DEFAULT_SOUND;

        RemoteViews noti_view = new RemoteViews(BillApplication.getAppContext().getPackageName(),
                R.layout.notification_layout);
        noti_view.setImageViewResource(R.id.noti_img, R.drawable.app_icon);
        noti_view.setTextViewText(R.id.noti_title, "到店通知");
        noti_view.setTextViewText(R.id.noti_content, title);

        n.contentView = noti_view;
        Intent i = new Intent(BillApplication.getAppContext(), MainNewFragmentActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        n.contentIntent = PendingIntent.getActivity(BillApplication.getAppContext(), 0, i, 0);
        // OR-ed, so the show-lights flag set above is kept alongside auto-cancel.
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        mNM.notify(NOTIFICATION_ID, n);
    }

    /**
     * Runs for "fav" pushes whose btype is "C".
     */
    public void showCouponNotification(String title) {

        // 发出事件
        EventMessage msgEvent = new EventMessage();
        // Posted first, so listeners get event 25 even when the title is empty and no notification
        // follows.
        msgEvent.setEvent(25, null);
        EventBus.getDefault().post(msgEvent);

        if (TextUtils.isEmpty(title)) {
            return;
        }

        NotificationManager mNM = (NotificationManager) BillApplication
                .getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = new Notification();
        n.icon = R.drawable.app_icon;
        n.tickerText = "优惠券提示\t";
        n.when = System.currentTimeMillis();
        n.flags = Notification.FLAG_SHOW_LIGHTS;
        n.ledARGB = Color.BLUE;
        n.ledOnMS = 5000;
        n.defaults = Notification.DEFAULT_SOUND;

        RemoteViews noti_view = new RemoteViews(BillApplication.getAppContext().getPackageName(),
                R.layout.notification_layout);
        noti_view.setImageViewResource(R.id.noti_img, R.drawable.app_icon);
        if (TextUtils.isEmpty(title)) {
            noti_view.setTextViewText(R.id.noti_title, "嘉兴生活送你一张优惠券。");
            noti_view.setViewVisibility(R.id.noti_content, View.GONE);
        } else {
            noti_view.setTextViewText(R.id.noti_title, "优惠券提示");
            noti_view.setTextViewText(R.id.noti_content, title);
        }

        n.contentView = noti_view;
        Intent i = new Intent(BillApplication.getAppContext(), CouponFragmentActivity.class);
        // NEW_TASK lets the PendingIntent start the coupon screen outside an existing activity
        // task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        n.contentIntent = PendingIntent.getActivity(BillApplication.getAppContext(), 0, i, 0);
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        // Same id as the arrival notification, so it replaces one that is still shown.
        mNM.notify(NOTIFICATION_ID, n);
    }

    /**
     * Static, so each push type records its notice through this one path; msgtype is 1 or 2 as
     * chosen in dispatchPush.
     */
    @SuppressLint("SimpleDateFormat")
    public static void saveMessage(String title, int msgtype) {
        // A new formatter each call, giving local time such as "2000-01-31 13:05:09".
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = dateFormater.format(new Date(System.currentTimeMillis()));

        ContentValues values = new ContentValues();
        values.put("date", date);
        // Each notice is stored with read set to 0.
        values.put("read", 0);
        values.put("content", title);
        values.put("msgtype", msgtype);
        // Written through the app context's ContentResolver, so it works without an activity.
        DataEntryManager.NoticeDao.insert(
                BillApplication.getAppContext().getContentResolver(), values);

    }

    /**
     * 普通通知
     * 
     * @param nm
     */
    private void showNotification(NotificationManager nm, Context ctx, CharSequence text) {
        // Used for background bill and direct pushes, with the fixed app title and the text passed
        // in.
        long when = System.currentTimeMillis();

        // 实例化通知对象
        Notification notification = new Notification(R.drawable.app_icon, "嘉兴生活", when);
        // Both flags are OR-ed onto those set by the constructor, so auto-cancel and the default
        // sound are added rather than replacing them.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        CharSequence title = "嘉兴生活通知";

        Intent intent = new Intent(ctx, MainNewFragmentActivity.class); // 点击通知跳转
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent, 0);
        notification.setLatestEventInfo(ctx, title, text, contentIntent);
        // Posted with id 0, so each new plain notification replaces the last one but not the
        // arrival or coupon notification.
        nm.notify(0, notification);
    }

}
