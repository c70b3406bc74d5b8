/*
 * Sends the scanned goods of one shop order to the server and stores the order locally. Both
 * submit methods turn the goods into a JSON array of goodsId and skuNum pairs. They put it, with
 * the user, session and shop ids, into a URL built by MobileApiUrls, and POST it through Volley.
 * The listener classes report the outcome back through the handler passed in, and the coupon
 * request's listener also fills coupons. saveOrder writes the order it is given through BillDao.
 */
package com.renritra.billexpert.ui.shopping;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.data.DataEntryManager.BillDao;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.base.ActivityStarter;
import com.renritra.billexpert.ui.bean.Coupon;
import com.renritra.billexpert.ui.bean.Goods;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.util.BillPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交商品信息，保存订单信息
 *
 */
public class ShopOrderModule extends ActivityStarter {
    /**
     * Receives the listeners' result codes; it is package-visible because the listener classes
     * read it directly.
     */
    Handler handler;
    /**
     * Starts as an empty list and is replaced by the parsed list when the coupon request succeeds.
     */
    ArrayList<Coupon> coupons;
    /**
     * Supplies the shop id and shop entity id for both request URLs.
     */
    private ShopOrder shopOrder;
    private RequestQueue requestQueue;
    /**
     * Package-visible so the listener classes log under the same tag.
     */
    static String logTag = "ShopModule";
    /**
     * Set on the coupon request so that requests with this tag can be cancelled together through
     * RequestQueue.cancelAll.
     */
    private static String requestTag = "ShopModule";

    public ShopOrderModule(Context context, Handler handler, final ShopOrder shopOrder) {
        super(context);
        this.handler = handler;
        this.shopOrder = shopOrder;
        this.coupons = new ArrayList<>();
        requestQueue = VolleySingleton.getInstance().getRequestQueue();
    }

    public void submitGoods(ArrayList<Goods> goodsList) {

        JSONArray jsonArray = new JSONArray();
        // If a put fails for an item, that item is left out of the array, because adding it to the
        // array happens inside the same try.
        for (int i = 0; i < goodsList.size(); i++) {
            Goods good = goodsList.get(i);
            try {
                JSONObject goodsJson = new JSONObject();
                goodsJson.put("goodsId", good.getGoodsid());
                goodsJson.put("skuNum", good.getGoodscount());

                jsonArray.put(goodsJson);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String jArray = jsonArray.toString();

        // The goods travel in the URL, so the request body is null; the empty string fills the
        // argument between the shop entity id and the goods JSON.
        String url = MobileApiUrls
                .buildCouponsDetailUrl(BillPreferences.getUserId(), BillPreferences.getSessionId(),
                        shopOrder.getShopid(), shopOrder.getShopentityid(), "",
                        jArray);

        LogUtils.debug(logTag, "url = " + url);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                new SubmitGoodsSuccessListener(this),
                new SubmitGoodsErrorListener(this));
        jsonObjectRequest.setTag(requestTag);
        requestQueue.add(jsonObjectRequest);
    }

    public void submitGoodsWithCode(ArrayList<Goods> goodsList, String code) {
        // A null or empty list sends nothing, so no message reaches the handler in that case.
        if (goodsList == null || goodsList.size() == 0) {
            return;
        }

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < goodsList.size(); i++) {
            Goods good = goodsList.get(i);
            try {
                JSONObject goodsJson = new JSONObject();
                goodsJson.put("goodsId", good.getGoodsid());
                goodsJson.put("skuNum", good.getGoodscount());
                jsonArray.put(goodsJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String url = MobileApiUrls
                .getSubmitGoodsWithCodeUrl(BillPreferences.getUserId(), BillPreferences.getSessionId(),
                        shopOrder.getShopid(),
                        shopOrder.getShopentityid(), code, jsonArray.toString());
        LogUtils.debug(logTag, "url = " + url);

        // This request gets no tag, so cancelling by requestTag does not reach it, and start() is
        // called on the shared queue after adding.
        RequestQueue volleyRequest = VolleySingleton.getInstance().getRequestQueue();
        volleyRequest.add(new JsonObjectRequest(Request.Method.POST, url, null, new SubmitGoodsCodeSuccessListener(this),
                new SubmitGoodsCodeErrorListener(this)));
        volleyRequest.start();
    }


    /**
     * The parameter shadows the field, so the order saved is the one passed in, which need not be
     * the one given to the constructor.
     */
    public void saveOrder(final ShopOrder shopOrder) {
        // Stored rows are cleared through BillDao before this order is inserted, so the insert is
        // not added next to them.
        BillDao.deleteAll(mContext.getContentResolver());

        // 存入订单
        ContentValues values = new ContentValues();
        values.put("address", shopOrder.getAddress());
        values.put("shop_logo", shopOrder.getShoplogo());
        values.put("max_goods", shopOrder.getGoodspercustmax());
        values.put("shop_name", shopOrder.getShopname());
        values.put("shop_entity_id", shopOrder.getShopentityid());
        values.put("order_pay", shopOrder.getPayprice());
        values.put("shop_id", shopOrder.getShopid());
        // The saved state is always ORDER_SHOP_CARD, whatever state the order object holds.
        values.put("order_state", ShopOrder.ORDER_SHOP_CARD);
        // A null or empty order id leaves the order_id column out of the values.
        if (!TextUtils.isEmpty(shopOrder.getOrderid())) {
            values.put("order_id", shopOrder.getOrderid());
        }

        ArrayList<Goods> goodsList = shopOrder.getGoodList();
        // goods_content is written only when there are goods, and it uses lowercase keys, unlike
        // the goodsId and skuNum keys sent to the server.
        if (goodsList != null && goodsList.size() > 0) {
            JSONArray goodsJSONArray = new JSONArray();
            for (int i = 0; i < goodsList.size(); i++) {
                JSONObject goodsJSON = new JSONObject();
                try {
                    goodsJSON.put("goodscount", goodsList.get(i).getGoodscount());
                    goodsJSON.put("goodssubprivce", goodsList.get(i).getGoodsSubPrivce());
                    goodsJSON.put("goodsid", goodsList.get(i).getGoodsid());
                    goodsJSON.put("goodsname", goodsList.get(i).getGoodsname());
                    goodsJSON.put("goodsimg", goodsList.get(i).getGoodsimg());
                    goodsJSON.put("payprice", goodsList.get(i).getPayprice());
                    goodsJSON.put("price", goodsList.get(i).getPrice());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                goodsJSONArray.put(goodsJSON);
            }
            values.put("goods_content", goodsJSONArray.toString());
        }
        BillDao.insert(mContext.getContentResolver(), values);
    }

    public ArrayList<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(ArrayList<Coupon> coupons) {
        this.coupons = coupons;
    }

}
