/*
 * Loads the trade list for one page in the background and hands it to an OrderCallback. FetchTask
 * requests the url through the JsonGetterBase returned by getFetcher, then passes the text to that
 * same object's parse, which turns tradelist into ShopOrder beans. The fetcher is held in a static
 * field, so every OrderFetcher shares the ParsingFetcher created by the first getFetcher call.
 */
package com.renritra.billexpert.http;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.callback.OrderCallback;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.ShopOrder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFetcher {
    private static JsonGetterBase fetcher;

    /**
     * 获取fetcher
     */
    public JsonGetterBase getFetcher() {
        // Created lazily on the first call, and later calls on any instance reuse it. As a
        // non-static inner class, it stays tied to the OrderFetcher that created it.
        if (fetcher == null) {
            fetcher = new ParsingFetcher();
        }
        return fetcher;
    }

    /**
     * 解析fetcher类
     * 
     */
    public class ParsingFetcher extends JsonGetterBase {

        /**
         * 获取所有订单
         */
        @Override
        public Object parse(String responseText) {
            // Returns the parsed list only when result is true and tradelist exists. Empty text, a
            // false result, a missing list or any non-object entry gives null and discards entries
            // already parsed.
            ArrayList<ShopOrder> orders = null;
            if (!TextUtils.isEmpty(responseText)) {
                ArrayList<ShopOrder> parsed = new ArrayList<ShopOrder>();
                try {
                    JSONObject obj = new JSONObject(responseText);
                    boolean result = JsonUtils.opt(obj, "result", Boolean.valueOf(false));
                    if (result) {
                        JSONArray orderArray = JsonUtils.opt(obj, "tradelist", (JSONArray) null);
                        if (orderArray != null) {
                            for (int i = 0; i < orderArray.length(); i++) {
                                ShopOrder order = new ShopOrder();
                                JsonUtils.opt(orderArray.getJSONObject(i), "", "");
                                // Same mapping as JsonParser.parseTradeList, except that
                                // takemethod is not read here.
                                order.setOrderid(JsonUtils.opt(orderArray.getJSONObject(i), "tradeid", (String) null));
                                order.setShopid(JsonUtils.opt(orderArray.getJSONObject(i), "shopid", (String) null));
                                order.setShopentityid(JsonUtils.opt(orderArray.getJSONObject(i), "shopentityid",
                                        (String) null));
                                order.setShopname(JsonUtils.opt(orderArray.getJSONObject(i), "shopentityname",
                                        (String) null));
                                order.setIndustrytype(JsonUtils.opt(orderArray.getJSONObject(i), "industrytype",
                                        ShopOrder.ORDER_SHOP));
                                order.setBilltypename(JsonUtils.opt(orderArray.getJSONObject(i), "tradestatusname",
                                        (String) null));
                                order.setBilltype(JsonUtils.opt(orderArray.getJSONObject(i), "tradestatus", 0));
                                order.setPayprice(JsonUtils.opt(orderArray.getJSONObject(i), "paymentfee", 0.0));
                                String time = JsonUtils.opt(orderArray.getJSONObject(i), "ordertime", (String) null);
                                if (!TextUtils.isEmpty(time)) {
                                    order.setUserordertime(LogUtils.formatTime(time));
                                }
                                order.setIsinvoiced(JsonUtils.opt(orderArray.getJSONObject(i), "isinvoiced", "N"));
                                parsed.add(order);
                            }
                            return parsed;
                        }
                    } else if(JsonUtils.opt(obj, "msgcode", "").equals("MOBH10")){
                        Intent intent = new Intent();
                        intent.setAction("com.renritra.billexpert.login");
                        intent.putExtra("login", true);
                        BillApplication.getAppContext().sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return orders;
        }

    }

    /**
     * 异步获取请求
     * 
     * 
     */
    public static class FetchTask extends AsyncTask<Integer, Integer, Integer> {
        protected String url;
        protected OrderCallback listener;
        protected OrderFetcher fetcher;
        /**
         * Not used for the request; it is only handed back to onOrdersLoaded together with the
         * result.
         */
        protected int page = 0;

        public FetchTask(String url, OrderCallback listener, OrderFetcher fetcher, int page) {
            this.url = url;
            this.listener = listener;
            this.fetcher = fetcher;
            this.page = page;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return fetch(params);
        }

        protected Integer fetch(Integer... params) {
            String responseText;
            try {
                // An empty reply or any exception reports onOrderCount(1). Otherwise
                // onOrdersLoaded receives the parsed list, which is null when parse rejected the
                // reply, so the callback must handle null. Both callbacks run on the worker
                // thread.
                responseText = fetcher.getFetcher().requestJson(url);
                if (TextUtils.isEmpty(responseText)) {
                    listener.onOrderCount(1);
                } else {
                    ArrayList<ShopOrder> orders = (ArrayList<ShopOrder>) fetcher.getFetcher().parse(responseText);
                        listener.onOrdersLoaded(orders, page);
                }
            } catch (Exception e) {
                listener.onOrderCount(1);
            }
          return null;
        }

    }
}
