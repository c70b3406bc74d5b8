package com.renritra.stubserver;

import static com.renritra.stubserver.StubServer.find;
import static com.renritra.stubserver.StubServer.reply;
import static com.renritra.stubserver.StubServer.state;

import com.renritra.stubserver.StubServer.Req;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Stand-in itypes of the background services: the shop at a location, an order by id, the crash-log upload. */
final class ServiceItypes {
	private static final String[] BILL_TYPES = { "购物", "购物", "住店", "点餐" };

	private ServiceItypes() {
	}

	/** The shop entity whose location id (bluetoothid) is the lid sent. */
	static JSONObject location(Req r) throws Exception {
		JSONObject entity = find("entities", "bluetoothid", r.get("lid"));
		if (entity == null) {
			return reply(false, "附近没有门店", "");
		}
		JSONObject shop = find("shops", "shopid", entity.getString("shopid"));
		return reply(true, "", "").put("shopid", shop.getString("shopid")).put("shoplogo", shop.getString("shoplogo"))
				.put("shopentityid", entity.getString("shopentityid")).put("shopentityname", entity.getString("shopentityname"))
				.put("address", entity.getString("address")).put("goodspercustmax", entity.getInt("goodspercustmax"));
	}

	/** The user's order by its id (tradeid): singleorderinfo as JsonParser.parseShopOrder reads it, priced from its goods. */
	static JSONObject orderById(Req r) throws Exception {
		String orderid = r.get("tradeid");
		JSONObject order = find("orders", "orderid", orderid);
		if (order == null || !order.getString("userid").equals(r.user.getString("userid"))) {
			return reply(false, "账单不存在", "");
		}
		JSONObject shop = find("shops", "shopid", order.getString("shopid"));
		JSONArray lines = order.getJSONArray("goods"), goods = new JSONArray(), coupons = new JSONArray();
		double original = 0, pay = 0;
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i), g = find("goods", "goodsid", line.getString("goodsid"));
			if (g == null) {
				g = find("dishes", "goodsid", line.getString("goodsid"));
			}
			int n = line.getInt("goodsnum");
			double payprice = g.optDouble("payprice", g.getDouble("price"));
			original += g.getDouble("price") * n;
			pay += payprice * n;
			goods.put(new JSONObject().put("goodsid", g.getString("goodsid")).put("goodsname", g.getString("goodsname"))
					.put("goodsprice", g.getDouble("price")).put("goodsimg", g.getString("goodsimg")).put("promotionprice", payprice)
					.put("totalprice", payprice * n).put("introduceurl", g.optString("introduceurl")).put("goodsnum", n));
		}
		JSONArray used = order.optJSONArray("coupons");
		for (int i = 0; used != null && i < used.length(); i++) {
			JSONObject uc = find("usercoupons", "couponuserid", used.getString(i)), c = find("coupons", "couponid", uc.getString("couponid"));
			coupons.put(new JSONObject().put("couponuserid", uc.getString("couponuserid")).put("couponname", c.getString("couponname"))
					.put("coupontype", c.getString("coupontype")).put("couponvalue", c.getDouble("couponvalue")));
		}
		int billtype = order.getInt("billtype");
		JSONObject info = new JSONObject().put("orderid", orderid).put("shopid", shop.getString("shopid"))
				.put("shopname", shop.getString("shopname")).put("shoplogo", shop.getString("shoplogo"))
				.put("shopentityid", order.getString("shopentityid")).put("billtype", billtype).put("billtypename", BILL_TYPES[billtype])
				.put("paymethod", order.getInt("paymethod")).put("isinvoiced", order.getString("isinvoiced"))
				.put("userordertime", order.getString("ordertime")).put("takemethod", order.getInt("takemethod"))
				.put("industrytype", order.getInt("industrytype")).put("originalprice", original).put("payprice", pay)
				.put("discountfee", original - pay).put("goodslistg", goods).put("ordercouponinfo", coupons);
		return reply(true, "", "").put("singleorderinfo", info);
	}

	/** The zipped crash log (multipart part "zip"): the server keeps each entry's text under crashlogs. */
	static JSONObject crashLog(Req r) throws Exception {
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(r.get("zip").getBytes(StandardCharsets.ISO_8859_1)));
		JSONObject log = new JSONObject();
		for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = zip.read(buf)) > 0;) {
				text.write(buf, 0, n);
			}
			log.put(e.getName(), new String(text.toByteArray(), StandardCharsets.UTF_8));
		}
		if (log.length() == 0) {
			return reply(false, "文件为空", "");
		}
		if (!state.has("crashlogs")) {
			state.put("crashlogs", new JSONArray());
		}
		state.getJSONArray("crashlogs").put(log);
		return reply(true, "上传成功", "");
	}
}
