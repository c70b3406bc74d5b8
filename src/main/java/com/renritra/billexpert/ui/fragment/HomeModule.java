/*
 * Drives the home screen's network calls and the navigation that follows them. loadHomeActivities
 * fetches activities, and HomeActivitiesListener stores the reply back through setActivities.
 * checkShopEntry posts the cached location id and lets ShopEntryListener or ShopErrorListener pick
 * the next screen, while requestPending keeps a second shop-entry request from being queued until
 * the first one answers. openShopCard picks a food screen from a saved menu or a card, and
 * loadCachedShopCard turns the saved shop record into a ShopCard posted with code 20. Every
 * request is tagged with the module so that stopRequests can cancel them.
 */
package com.renritra.billexpert.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.ui.base.ActivityStarter;
import com.renritra.billexpert.ui.bean.CardActivity;
import com.renritra.billexpert.ui.bean.EventMessage;
import com.renritra.billexpert.ui.bean.HotelInfo;
import com.renritra.billexpert.ui.bean.ShopCard;
import com.renritra.billexpert.ui.food.FastFoodActivity;
import com.renritra.billexpert.ui.food.Packagegoods;
import com.renritra.billexpert.ui.hotel.HotelCapureActivity;
import com.renritra.billexpert.ui.shopping.QuickShoppingActivity;
import com.renritra.billexpert.ui.shopping.ShopCapureActivity;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.util2.PositionCache;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeModule extends ActivityStarter {

    private RequestQueue requestQueue;
    static String TAG = "HomeModule";

    /**
     * Set only by HomeActivitiesListener through setActivities, so it stays null until a non-empty
     * reply arrives.
     */
    ArrayList<CardActivity> activities;
    /**
     * Set just before a shop-entry request is queued and cleared by ShopEntryListener or
     * ShopErrorListener, so repeated calls while waiting send nothing.
     */
    boolean requestPending = false;

    /**
     * All requests go through the shared Volley queue, tagged with this module, so stopRequests()
     * cancels only them and leaves the queue running for other screens.
     */
    public HomeModule(Context context, Handler mHandler) {
        super(context);

        requestQueue = VolleySingleton.getInstance().getRequestQueue();
    }

    public void loadHomeActivities() {
        LogUtils.debug(TAG, "getHomeActivities () ");

        String url = MobileApiUrls.buildAppCodeUrl();
        Response.Listener<JSONObject> listener = new HomeActivitiesListener(this);
        // A GET with no body; only the success path has a listener, HomeActivitiesListener.
        JsonObjectRequest request = new JsonObjectRequest(url, null, listener, null);
        request.setTag(this);

        requestQueue.add(request);
        // Starting after each add lets the queue run again if it was stopped earlier.
        requestQueue.start();
    }

    public void checkShopEntry() {
        String lid = PositionCache.getWordData();
        LogUtils.debug(TAG, " isUserInShop () lid  = " + lid);

        // An empty lid or "-1" means there is no location to check, so the capture screen opens in
        // merchant mode and no request is sent.
        if (TextUtils.isEmpty(lid) || lid.equals("-1")) {
            Intent intent = new Intent(mContext, ShopCapureActivity.class);
            intent.putExtra("merchant", true);
            mContext.startActivity(intent);
            return;
        }

        if (requestPending) {
            return;
        }

        requestPending = true;

        // Built now and handed to ShopEntryListener, which starts it only when the reply is valid.
        Intent intent = new Intent(mContext, QuickShoppingActivity.class);
        // User id and session id come from preferences, and empty strings fill the two middle
        // arguments.
        String url = MobileApiUrls.buildBluetoothLocationUrl(BillPreferences.getUserId(), BillPreferences.getSessionId(), "", "", lid);
        Response.Listener<JSONObject> lis = new ShopEntryListener(this, lid, intent);
        Response.ErrorListener err = new ShopErrorListener(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null, lis, err);
        request.setTag(this);

        requestQueue.add(request);
        requestQueue.start();

    }

    /**
     * Takes the same path as checkShopEntry, including the requestPending guard.
     */
    public void recheckShop() {
        checkShopEntry();
    }

    /**
     * With no saved food menu, a null card opens HotelCapureActivity with FLAG 5, and a card opens
     * FastFoodActivity for that shop. With a saved menu, the menu is parsed into a HotelInfo and a
     * goods map. The map is passed on only when no card is given or the card's shopid matches the
     * menu's id.
     */
    public void openShopCard(ShopCard shopCard) {
        String foodMenu = BillPreferences.getFoodMenu();
        if (TextUtils.isEmpty(foodMenu)) {
            if (shopCard == null) {
                Intent intent = new Intent(mContext, HotelCapureActivity.class);
                intent.putExtra("FLAG", 5);
                startActivity(intent);
            } else {
                HotelInfo mHotelInfo = new HotelInfo();
                mHotelInfo.shoplogo = shopCard.shoplogo;
                mHotelInfo.shopid = shopCard.shopid;
                mHotelInfo.shopentityid = shopCard.shopentityid;
                mHotelInfo.address = shopCard.address;
                mHotelInfo.shopname = shopCard.shopname;
                Intent intent1 = new Intent(mContext, FastFoodActivity.class);
                intent1.putExtra("shop", mHotelInfo);
                mContext.startActivity(intent1);
            }
        } else {
            try {
                HotelInfo mHotelInfo;
                // Keyed by goodsid, so a later entry with the same id replaces an earlier one.
                HashMap<String, Packagegoods> hash = new HashMap<String, Packagegoods>();
                JSONObject jo = new JSONObject(foodMenu);
                mHotelInfo = new HotelInfo();
                // getString and the other get calls throw on a missing key; control then goes to
                // the catch below and no screen starts.
                mHotelInfo.shopid = jo.getString("id");
                mHotelInfo.shopname = jo.getString("name");
                mHotelInfo.shopentityid = JsonUtils.optString(jo, "shopentityid", (String) null);
                mHotelInfo.shoplogo = jo.getString("logo");
                JSONArray goodsArr = jo.getJSONArray("packagegoodsg");
                for (int i = 0; i < goodsArr.length(); i++) {
                    Packagegoods pg = new Packagegoods();
                    pg.setGoodsCount(goodsArr.getJSONObject(i).getInt("goodsCount"));
                    pg.setGoodshot(goodsArr.getJSONObject(i).getString("goodshot"));
                    pg.setGoodsid(goodsArr.getJSONObject(i).getString("goodsid"));
                    pg.setGoodsimg(goodsArr.getJSONObject(i).getString("goodsimg"));
                    pg.setGoodsname(goodsArr.getJSONObject(i).getString("goodsname"));
                    pg.setShopentityid(goodsArr.getJSONObject(i).getString("shopentityid"));
                    pg.setShopid(goodsArr.getJSONObject(i).getString("shopid"));
                    pg.setPrice(goodsArr.getJSONObject(i).getDouble("price"));
                    hash.put(pg.getGoodsid(), pg);
                }

                // Example: a menu with id "7" and a card for shop "9" open the card's shop without
                // the menu goods.
                if (shopCard == null || shopCard.shopid.equals(mHotelInfo.shopid)) {
                    Intent intent1 = new Intent(mContext, FastFoodActivity.class);
                    intent1.putExtra("food", hash);
                    intent1.putExtra("shop", mHotelInfo);
                    startActivity(intent1);
                } else {
                    HotelInfo mHotelInfo2 = new HotelInfo();
                    mHotelInfo2.shoplogo = shopCard.shoplogo;
                    mHotelInfo2.shopid = shopCard.shopid;
                    mHotelInfo2.shopentityid = shopCard.shopentityid;
                    mHotelInfo2.address = shopCard.address;
                    mHotelInfo2.shopname = shopCard.shopname;
                    Intent  intent1 = new Intent(mContext, FastFoodActivity.class);
                    intent1.putExtra("shop", mHotelInfo2);
                    mContext.startActivity(intent1);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }


    /**
     * Posts exactly one event on every path. The payload is null when there is no record or
     * session, when the record is not valid JSON, or when the record has expired; otherwise it is
     * the parsed card.
     */
    public void loadCachedShopCard() {
        ShopCard shopCard = null;
        String shopInfo = BillPreferences.getShopNotiRecord();

        if (!TextUtils.isEmpty(shopInfo) && !TextUtils.isEmpty(BillPreferences.getSessionId())) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(shopInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An unparseable record is reported as no card but, unlike an expired one, stays in
            // preferences.
            if (jsonObject == null) {
                postShopCard(null);
                return;
            }

            shopCard = new ShopCard();
            shopCard.shopentityid = JsonUtils.optString(jsonObject, "shopentityid", (String) null);
            shopCard.shopid = JsonUtils.optString(jsonObject, "shopid", (String) null);
            shopCard.title = JsonUtils.optString(jsonObject, "title", (String) null);
            shopCard.time = JsonUtils.optLong(jsonObject, "time", 0L);
            // Defaults to "-1", the same value checkShopEntry treats as having no location.
            shopCard.lid = JsonUtils.optString(jsonObject, "lid", "-1");
            shopCard.shopname = JsonUtils.optString(jsonObject, "shopname", (String) null);
            shopCard.address = JsonUtils.optString(jsonObject, "address", (String) null);
            shopCard.shoplogo = JsonUtils.optString(jsonObject, "shoplogo", (String) null);
            shopCard.goodspercustmax = JsonUtils.optInt(jsonObject, "goodspercustmax", 0);

            // The limit is 1000 * 60 * 60 = 3,600,000 ms. A record without a time field reads as
            // 0, so it is treated as expired.
            if (System.currentTimeMillis() - shopCard.time > 1000 * 60 * 60) {
                // 超过一小时，去除缓存信息
                postShopCard(null);
                BillPreferences.setShopNotiRecord("");
                return;
            }

            String imgs = JsonUtils.optString(jsonObject, "imgs", (String) null);
            if (!TextUtils.isEmpty(imgs)) {
                // A comma-separated list becomes an array; an empty or missing value leaves
                // shopImgs null.
                shopCard.shopImgs = imgs.split(",");
            } else {
                shopCard.shopImgs = null;
            }
        }

        postShopCard(shopCard);
    }

    /**
     * Wraps the card, which may be null, in an EventMessage with code 20 and posts it on the
     * default EventBus.
     */
    private void postShopCard(ShopCard shopCard) {
        EventMessage event = new EventMessage();
        event.set(20, shopCard);
        de.greenrobot.event.EventBus.getDefault().post(event);
    }

    /**
     * Cancels this module's requests; the shared queue keeps serving the other screens.
     */
    public void stopRequests() {
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
        }
    }

    public ArrayList<CardActivity> getActivities() {
        return activities;
    }

    public void setActivities(ArrayList<CardActivity> activities) {
        this.activities = activities;
    }


}
