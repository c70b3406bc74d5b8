/*
 * Restores the shopping cart into ShopOrderHolder. loadCart reads the first stored row in cart
 * state through DataEntryManager.BillDao and turns it into a ShopOrder with parseOrder. It then
 * either stores that order directly or, when the order carries an id, asks the server through
 * parse, whose OrderResponseListener later replaces the held order. totalGoodsNum is instance
 * state that requestJson adds each item's count to while parseOrder runs, so it is reset before
 * each parse. shutdownClient hands out a shared parser that ignores its input.
 */
package com.renritra.billexpert;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.data.DataEntryManager;
import com.renritra.billexpert.http.JsonGetterBase;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.Goods;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.ui.shopping.ShopOrderHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderManager {
	
	private static String TAG = "BillManager";
	private int totalGoodsNum = 0;
	/**
	 * Created lazily on the first shutdownClient call and shared by every later caller.
	 */
	private static JsonGetterBase parser;

	// 返回一个不做解析的解析器
	public static JsonGetterBase shutdownClient() {
        if(parser == null) {
            parser = new OrderManager.NullResponseParser();
        }

        return parser;
    }

	public void loadCart(Context context) {
		ShopOrder order = ShopOrderHolder.getInstance().getValidOrder();
		// The database is read only when the holder has no valid order; an existing order is left
		// untouched.
		if (order == null) {
			Cursor cursor = DataEntryManager.BillDao.queryByState(context.getContentResolver(), ShopOrder.ORDER_SHOP_CARD);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Reset here because requestJson adds to this count for each goods item rather
				// than setting it.
				totalGoodsNum = 0;
				order = parseOrder(cursor);

				// With a server order id, the order built here is not stored; the server reply
				// replaces it asynchronously. Without one, the local order becomes the held order
				// with its summed goods count, e.g. stored items with counts 2 and 3 give 5.
				if (!TextUtils.isEmpty(order.getOrderid())) {
					parse(order.getOrderid());
				} else {
					order.setGoodstotalnum(totalGoodsNum);
					ShopOrderHolder.getInstance().setOrder(order);
				}
			}
			
			// Closed whether or not a row was found.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	public void parse(final String orderId) {
		String url = MobileApiUrls.buildTradeInfoUrl(orderId);
		
		RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();
		LogUtils.debug(TAG, " url = " + url);

		// POST with no body, so the order id travels only in the URL built above; both listeners
		// keep a reference to this manager.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, 
				url, 
				null, 
				new OrderResponseListener(this), 
				new OrderErrorListener(this));

		requestQueue.add(jsonObjectRequest);
		requestQueue.start();
	}
	
	/**
	 * 从数据库解析到结果集
	 * 
	 * @param cursor
	 * @return
	 */
	public ShopOrder parseOrder(Cursor cursor) {
		// Returns null for a null or empty cursor. Otherwise only the current row is read, so the
		// caller must already have moved onto a row. A column missing from the cursor leaves its
		// field unset instead of failing.
		ShopOrder order = null;
		if (cursor != null && cursor.getCount() != 0) {
			order = new ShopOrder();
			int index = -1;
			if ((index = cursor.getColumnIndex("order_id")) >= 0) {
				order.setOrderid(cursor.getString(index));
			}
			if ((index = cursor.getColumnIndex("shop_name")) >= 0) {
				order.setShopname(cursor.getString(index));
			}
			if ((index = cursor.getColumnIndex("max_goods")) >= 0) {
				order.setGoodspercustmax(cursor.getInt(index));
			}
			if ((index = cursor.getColumnIndex("shop_id")) >= 0) {
				order.setShopid(cursor.getString(index));
			}
			if ((index = cursor.getColumnIndex("shop_entity_id")) >= 0) {
				order.setShopentityid(cursor.getString(index));
			}
			if ((index = cursor.getColumnIndex("order_pay")) >= 0) {
				order.setPayprice(cursor.getDouble(index));
			}
			if ((index = cursor.getColumnIndex("address")) >= 0) {
				order.setAddress(cursor.getString(index));
			}
			if ((index = cursor.getColumnIndex("shop_logo")) >= 0) {
				order.setShoplogo(cursor.getString(index));
			}
			if ((index = cursor.getColumnIndex("shop_lid")) >= 0) {
				order.setShopLid(cursor.getString(index));
			}
			if ((index = cursor.getColumnIndex("shop_bluetoothid")) >= 0) {
				order.setShopBluetoothid(cursor.getString(index));
			}
			if ((index = cursor.getColumnIndex("goods_content")) >= 0) {
				String content = cursor.getString(index);
				if (!TextUtils.isEmpty(content)) {
					// Null or empty goods_content leaves the goods list unset, and malformed JSON
					// sets it to null.
					order.setGoodList(requestJson(content));
				}
			}
			if ((index = cursor.getColumnIndex("order_state")) >= 0) {
				order.setBilltype(cursor.getInt(index));
			}
		}
		return order;
	}

	/**
	 * 解析购物车商品数据
	 * 
	 * @param content
	 * @return
	 */
	private ArrayList<Goods> requestJson(String content) {
		// Each array element is read as an object, and an absent key falls back to the default
		// passed here: null for text, zero for numbers.
		ArrayList<Goods> result = null;
		try {
			JSONArray mjsonArrayOrder = new JSONArray(content);
			int len;
			Goods oneOldGoods;
			result = new ArrayList<Goods>();
			for (int i = 0; i < mjsonArrayOrder.length(); i++) {
				oneOldGoods = new Goods();
				// 解析商品的json数据
				oneOldGoods.setGoodsimg(JsonUtils.optString(
						mjsonArrayOrder.getJSONObject(i),
						"goodsimg", null));
				oneOldGoods.setGoodsname(JsonUtils.optString(
						mjsonArrayOrder.getJSONObject(i),
						"goodsname", null));
				oneOldGoods.setPrice(JsonUtils.optDouble(
						mjsonArrayOrder.getJSONObject(i),
						"price", 0d));
				oneOldGoods.setPayprice(JsonUtils.optDouble(
						mjsonArrayOrder.getJSONObject(i),
						"payprice", 0d));
				oneOldGoods.setGoodsid(JsonUtils.optString(
						mjsonArrayOrder.getJSONObject(i),
						"goodsid", null));
				len = JsonUtils.optInt(
						mjsonArrayOrder.getJSONObject(i),
						"goodscount", 0);
				oneOldGoods.setGoodscount(len);
				oneOldGoods.setGoodsSubPrivce(JsonUtils.optDouble(
						mjsonArrayOrder.getJSONObject(i), 
						"goodssubprivce", 0d));
				// Running total across all items and across calls until loadCart resets it.
				totalGoodsNum = len + totalGoodsNum;
				result.add(oneOldGoods);// 添加进list
			}
		} catch (JSONException e) {
			// A parse error discards the whole list and returns null, but the counts of items read
			// before the failure stay in totalGoodsNum.
			e.printStackTrace();
			return null;
		}

		return result;
	}
	
	/**
	 * Parser whose parse ignores the response text and yields null; shutdownClient returns a
	 * single shared instance of it.
	 */
	static class NullResponseParser extends JsonGetterBase {
        @Override
        public Object parse(String result) {
            // Do nothing
            return null;
        }
    }
}
