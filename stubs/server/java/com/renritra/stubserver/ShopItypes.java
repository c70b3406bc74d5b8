package com.renritra.stubserver;

import static com.renritra.stubserver.StubServer.find;
import static com.renritra.stubserver.StubServer.reply;
import static com.renritra.stubserver.StubServer.state;

import com.renritra.stubserver.StubServer.Req;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

/** Stand-in itypes of quick shopping in a shop (shop code, goods codes, coupons, the order made from the cart, the exit voucher) and the audio host's sounds. */
final class ShopItypes {

	private ShopItypes() {
	}

	/** The shop entity of a scanned shop code (mobf12): goodspercustmax 0 means it does not sell by scanning. */
	static JSONObject shopByCode(Req r) throws Exception {
		JSONObject e = find("entities", "shopentityid", r.get("shopentityid"));
		if (e == null) {
			return reply(false, "无法识别的门店二维码！", "");
		}
		JSONObject shop = find("shops", "shopid", e.getString("shopid"));
		return reply(true, "", "").put("userinshop", "Y").put("address", e.getString("address")).put("shopid", shop.getString("shopid"))
				.put("shopentityname", e.getString("shopentityname")).put("goodspercustmax", e.optInt("goodspercustmax"))
				.put("shoplogo", shop.getString("shoplogo")).put("shopentityid", e.getString("shopentityid"));
	}

	/** The goods of the entity's shop with the scanned bar code (mobe28, itemserial). */
	static JSONObject goodsByCode(Req r) throws Exception {
		JSONObject e = find("entities", "shopentityid", r.get("shopentityid")), g = null;
		JSONArray all = state.getJSONArray("goods");
		for (int i = 0; e != null && i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (o.optString("barcode").equals(r.get("itemserial")) && o.getString("shopid").equals(e.getString("shopid"))) {
				g = o;
			}
		}
		if (g == null) {
			return reply(false, "本店没有该商品！", "");
		}
		JSONObject code = new JSONObject().put("fastshopping", g.optString("fastshopping", "Y")).put("goodsimg", g.getString("goodsimg"))
				.put("goodsname", g.getString("goodsname")).put("price", g.getDouble("price")).put("payprice", g.getDouble("payprice"))
				.put("discount", String.format("%.2f", g.getDouble("payprice") / g.getDouble("price"))).put("goodsid", g.getString("goodsid"));
		return reply(true, "", "").put("shopinggoodscontaincomment", new JSONArray().put(new JSONObject().put("shopingonedimensioncode", code)));
	}

	/** The goods lines of tradedetail [{goodsId, skuNum}] as order lines, or null when one is not the shop's. */
	private static JSONArray lines(Req r, String shopid) throws Exception {
		JSONArray detail = new JSONArray(r.get("tradedetail").isEmpty() ? "[]" : r.get("tradedetail")), lines = new JSONArray();
		for (int i = 0; i < detail.length(); i++) {
			JSONObject g = find("goods", "goodsid", detail.getJSONObject(i).getString("goodsId"));
			if (g == null || !g.getString("shopid").equals(shopid) || detail.getJSONObject(i).getInt("skuNum") < 1) {
				return null;
			}
			lines.put(new JSONObject().put("goodsid", g.getString("goodsid")).put("goodsnum", detail.getJSONObject(i).getInt("skuNum")));
		}
		return lines;
	}

	private static double total(JSONArray lines) throws Exception {
		double sum = 0;
		for (int i = 0; i < lines.length(); i++) {
			sum += find("goods", "goodsid", lines.getJSONObject(i).getString("goodsid")).getDouble("payprice") * lines.getJSONObject(i).getInt("goodsnum");
		}
		return sum;
	}

	/** The user's coupon record and its coupon if it is unused, unexpired, of the shop, below the total and held by no order; else null. */
	private static JSONObject[] fitting(Req r, JSONObject uc, String shopid, double total) throws Exception {
		JSONObject c = find("coupons", "couponid", uc.getString("couponid"));
		if (uc.optInt("couponstatus") == 2 || !uc.getString("userid").equals(r.user.getString("userid")) || !c.getString("shopid").equals(shopid)
				|| c.getString("useendtime").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0 || c.getDouble("couponvalue") >= total) {
			return null;
		}
		JSONArray orders = state.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONArray held = orders.getJSONObject(i).optJSONArray("coupons");
			if (held != null && held.toString().contains("\"" + uc.getString("couponuserid") + "\"")) {
				return null;
			}
		}
		return new JSONObject[] { uc, c };
	}

	/** The coupons that fit the cart (mobe27, tradedetail): couponsList[favoriteId, infoTitle, couponprice, coupontype C voucher / E cash]. */
	static JSONObject cartCoupons(Req r) throws Exception {
		JSONArray lines = lines(r, r.get("shopid")), list = new JSONArray(), mine = state.getJSONArray("usercoupons");
		if (lines == null) {
			return reply(false, "购物车中有本店没有的商品", "");
		}
		for (int i = 0; i < mine.length(); i++) {
			JSONObject[] p = fitting(r, mine.getJSONObject(i), r.get("shopid"), total(lines));
			if (p != null) {
				list.put(new JSONObject().put("favoriteId", p[0].getString("couponuserid")).put("infoTitle", p[1].getString("couponname"))
						.put("couponprice", p[1].getDouble("couponvalue")).put("coupontype", p[1].getString("coupontype")));
			}
		}
		return reply(true, "", "").put("couponsList", list);
	}

	/**
	 * Makes the order awaiting payment from the cart and the chosen coupons (mobe29: usedcoupons,
	 * tradedetail) and answers it as mobe01 does, with the pay methods offered.
	 */
	static JSONObject submitCart(Req r) throws Exception {
		JSONObject e = find("entities", "shopentityid", r.get("shopentityid"));
		if (e == null || e.optInt("goodspercustmax") == 0 || !e.getString("shopid").equals(r.get("shopid"))) {
			return reply(false, "该门店不支持快速购！", "");
		}
		JSONArray lines = lines(r, r.get("shopid")), coupons = new JSONArray(), orders = state.getJSONArray("orders");
		int count = 0, max = 0;
		for (int i = 0; lines != null && i < lines.length(); i++) {
			count += lines.getJSONObject(i).getInt("goodsnum");
		}
		if (lines == null || count == 0 || count > e.getInt("goodspercustmax")) {
			return reply(false, count > 0 ? "购物车商品超过限购数量！" : "购物车中没有可购买的商品", "");
		}
		double left = total(lines);
		int vouchers = 0;
		for (String id : r.get("usedcoupons").split(",")) {
			if (id.isEmpty()) {
				continue;
			}
			JSONObject uc = find("usercoupons", "couponuserid", id);
			JSONObject[] p = uc == null || coupons.toString().contains("\"" + id + "\"") ? null : fitting(r, uc, r.get("shopid"), left);
			if (p == null || "C".equals(p[1].getString("coupontype")) && ++vouchers > 1) {
				return reply(false, "优惠券不可用！", "");
			}
			left -= p[1].getDouble("couponvalue");
			coupons.put(id);
		}
		for (int i = 0; i < orders.length(); i++) {
			String id = orders.getJSONObject(i).getString("orderid");
			max = Math.max(max, id.matches("T\\d+") ? Integer.parseInt(id.substring(1)) : 0);
		}
		String orderid = String.format("T%04d", max + 1);
		orders.put(new JSONObject().put("orderid", orderid).put("userid", r.user.getString("userid")).put("shopid", r.get("shopid"))
				.put("shopentityid", e.getString("shopentityid")).put("billtype", 1).put("tradestatus", 1).put("paymethod", 1).put("takemethod", 0)
				.put("industrytype", find("shops", "shopid", r.get("shopid")).optInt("industrytype", 1)).put("isinvoiced", "N")
				.put("ordertime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("goods", lines).put("coupons", coupons).put("fromcart", true));
		Req byId = new Req(new HashMap<>(r.params));
		byId.params.put("tradeid", orderid);
		byId.user = r.user;
		return MenuItypes.orderInfo(byId);
	}

	/**
	 * The exit voucher of a bill (mobl03: shopid, voucherid = the bill id with its last two
	 * characters made "04"): kept on the order, whose exit then plays its sound.
	 */
	static JSONObject voucher(Req r) throws Exception {
		JSONArray orders = state.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			String id = o.getString("orderid");
			if (o.getString("userid").equals(r.user.getString("userid")) && o.getString("shopid").equals(r.get("shopid")) && id.length() > 2
					&& (id.substring(0, id.length() - 2) + "04").equals(r.get("voucherid")) && o.getInt("tradestatus") < 4) {
				o.put("voucherid", r.get("voucherid"));
				return reply(true, "请在出口处播放离店码并刷卡", "");
			}
		}
		return reply(false, "没有可离店的订单", "");
	}

	/** The audio host (GET /audio/info?para=code): the code's sound, 16-bit mono PCM at 44.1 kHz, a 60 ms tone per character, gzipped. */
	static void sound(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery(), para = query == null ? "" : query.replaceAll("(^|.*&)para=([^&]*).*", "$2");
		if (para.isEmpty() || para.equals(query)) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
			for (char c : para.toCharArray()) {
				for (int n = 0; n < 2646; n++) {
					short v = (short) (8000 * Math.sin(2 * Math.PI * (800 + 100 * (c % 16)) * n / 44100));
					out.write(v & 0xff);
					out.write(v >> 8 & 0xff);
				}
			}
		}
		ex.sendResponseHeaders(200, gz.size());
		try (OutputStream o = ex.getResponseBody()) {
			gz.writeTo(o);
		}
	}
}
