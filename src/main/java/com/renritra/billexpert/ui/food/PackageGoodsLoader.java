/*
 * Loads dish data for a shop over HTTP and reports results to the caller's Handler by message
 * code. A first load (init) requests a short list through PackageGoodsCallback, which hands the
 * body to parseGoods. That path replies 2 on success and 4 on failure. Paged loads use this class
 * as its own callback: parsePackageGoods fills packageGoods and replies 1, while errors reply 3.
 * setHotelInfo must be called before load, because both branches skip the request without a shop.
 */
package com.renritra.billexpert.ui.food;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.callback.StatusCallback;
import com.renritra.billexpert.http.BillRequestTask;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.ui.base.ActivityStarter;
import com.renritra.billexpert.ui.bean.HotelInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageGoodsLoader extends ActivityStarter implements
		StatusCallback {

	private ArrayList<Packagegoods> packageGoods;
	/**
	 * Offset sent with each paged request. The server's "startindex" from the last reply is stored
	 * here, so repeat calls for the same page continue where the previous one ended.
	 */
	private int startIndex = 0;
	Handler handler = null;
	/**
	 * Last page requested, compared with the next page to decide whether the offset restarts.
	 */
	private int pageIndex;
	private ArrayList<Packagegoods> goods;
	private HotelInfo hotelInfo;

	public PackageGoodsLoader(Context context, Handler handler) {
		super(context);
		this.handler = handler;
	}

	/**
	 * 获取推荐套餐列表数据
	 */
	public ArrayList<Packagegoods> getPackageGoods() {
		return packageGoods;
	}

	public ArrayList<Packagegoods> getGoods() {
		return goods;
	}

	public void setHotelInfo(HotelInfo hotelInfo) {
		this.hotelInfo = hotelInfo;
	}

	public void setGoods(ArrayList<Packagegoods> goods) {
		this.goods = goods;
	}

	public void setPackageGoods(ArrayList<Packagegoods> packageGoods) {
		this.packageGoods = packageGoods;
	}

	/**
	 * The init branch runs only while goods is empty and a shop is set, so a second init call
	 * after a successful load sends nothing.
	 */
	public void load(int page, boolean init) {
		if (init) {
			if ((goods == null || goods.size() <= 0) && hotelInfo != null) {
				String url = MobileApiUrls.buildDisplayNumUrl(
						hotelInfo.shopentityid, "10");
				BillRequestTask task = new BillRequestTask(url, new PackageGoodsCallback(
						this));
				task.execute(new Integer[0]);
			}
		} else {
			if (hotelInfo != null) {
				// A change of page restarts the offset. For example, page 1 ends with startIndex
				// 20, then load(2, false) sends "0". A later load(2, false) sends whatever
				// startindex page 2 returned.
				if(pageIndex != page)
					startIndex = 0;
				String url = MobileApiUrls.buildShopPersonnelUrl(
						BillPreferences.getUserId(),
						hotelInfo.shopentityid, "N", page, "1", "0",
						startIndex + "");
				pageIndex = page;
				BillRequestTask task = new BillRequestTask(url, this);
				task.execute(new Integer[0]);
			}
		}
	}

	/**
	 * Parses the init reply into goods. A false "result" or any malformed item ends in code 4, and
	 * goods may then hold only the items read before the error.
	 */
	final void parseGoods(String url) {
		try {
			JSONObject json = new JSONObject(url);
			boolean result = json.getBoolean("result");
			if (result) {

				// The existing list is reused and cleared, so callers holding it from getGoods see
				// the new contents.
				if (goods == null)
					goods = new ArrayList<Packagegoods>();
				else
					goods.clear();

				JSONArray array = null;
				try {
					array = json.getJSONArray("packagegoodsg");
				} catch (JSONException e) {
					array = null;
				}

				// A reply with no "packagegoodsg" array still counts as success (code 2), with
				// goods left empty.
				if (array == null) {
					handler.sendEmptyMessage(2);
					return;
				}

				for (int i = 0; i < array.length(); i++) {
					Packagegoods packagegoods = new Packagegoods();
					String goodsid = array.getJSONObject(i)
							.getString("goodsid");
					String goodsimg = array.getJSONObject(i).getString(
							"goodsimg");
					String goodsname = array.getJSONObject(i).getString(
							"goodsname");
					String goodshot = array.getJSONObject(i)
							.getString("goodshot");
					double price = array.getJSONObject(i).getDouble("price");
					String shopid = array.getJSONObject(i).getString("shopid");
					String shopentityid = array.getJSONObject(i).getString(
							"shopentityid");

					packagegoods.setGoodsid(goodsid);
					packagegoods.setGoodsimg(goodsimg);
					packagegoods.setGoodsname(goodsname);
					packagegoods.setGoodshot(goodshot);
					packagegoods.setPrice(price);
					packagegoods.setShopid(shopid);
					packagegoods.setShopentityid(shopentityid);

					goods.add(packagegoods);
				}

				handler.sendEmptyMessage(2);
				return;

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		handler.sendEmptyMessage(4);
	}

	/**
	 * 请求返回回调
	 */
	@Override
	public void onFailure(String url) {
		// The string passed here is parsed as the JSON reply of the paged request.
		parsePackageGoods(url);
	}

	@Override
	public void onStatus(int status, String failure) {
		if (TextUtils.isEmpty(failure)) {
			// Status errors use code 3, the paged-request failure code. The message carries the
			// failure text in obj when there is any.
			handler.sendEmptyMessage(3);
		} else {
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = failure;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 解析推荐内容
	 * 
	 * @param url 推荐内容接口返回的jsonString
	 */
	private void parsePackageGoods(String url) {
		try {
			JSONObject json = new JSONObject(url);
			boolean result = json.getBoolean("result");
			if (result) {
				if (packageGoods == null)
					packageGoods = new ArrayList<Packagegoods>();
				else
					packageGoods.clear();
				// A missing or empty "packagemeals" array throws JSONException here or at
				// getJSONObject(0). The method then replies 3, leaving packageGoods already
				// cleared.
				JSONArray packagemeals = json.getJSONArray("packagemeals");

				// The offset is read from the first meal only, even when several meals are
				// returned.
				startIndex = Integer.parseInt(packagemeals.getJSONObject(0)
						.getString("startindex"));
				// Dishes from every meal are flattened into one packageGoods list, in meal order
				// and then item order.
				for (int j = 0; j < packagemeals.length(); j++) {

					JSONArray packagegoodsg = packagemeals.getJSONObject(j)
							.getJSONArray("packagegoodsg");
					for (int i = 0; i < packagegoodsg.length(); i++) {
						Packagegoods packagegoods = new Packagegoods();
						String goodsid = packagegoodsg.getJSONObject(i)
								.getString("goodsid");
						String goodsimg = packagegoodsg.getJSONObject(i)
								.getString("goodsimg");
						String goodsname = packagegoodsg.getJSONObject(i)
								.getString("goodsname");
						String goodshot = packagegoodsg.getJSONObject(i)
								.getString("goodshot");
						double price = packagegoodsg.getJSONObject(i)
								.getDouble("price");
						String shopid = packagegoodsg.getJSONObject(i)
								.getString("shopid");
						String shopentityid = packagegoodsg.getJSONObject(i)
								.getString("shopentityid");

						packagegoods.setGoodsid(goodsid);
						packagegoods.setGoodsimg(goodsimg);
						packagegoods.setGoodsname(goodsname);
						packagegoods.setGoodshot(goodshot);
						packagegoods.setPrice(price);
						packagegoods.setShopid(shopid);
						packagegoods.setShopentityid(shopentityid);

						packageGoods.add(packagegoods);
					}
				}

				handler.sendEmptyMessage(1);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		handler.sendEmptyMessage(3);
	}

}
