package com.renritra.stubserver;

import static com.renritra.stubserver.StubServer.find;
import static com.renritra.stubserver.StubServer.reply;
import static com.renritra.stubserver.StubServer.state;

import com.renritra.stubserver.StubServer.Req;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.function.Predicate;

/** Stand-in itypes of the home and news tabs: banners, guessed goods, searches, membership, shop cards, news. */
final class HomeItypes {
	private static final String IMG = "http://imobile.billing.example/img/";

	private HomeItypes() {
	}

	/** The records of the collection that pass the filter, as the page pageindex (from 1) of pagesize. */
	private static JSONArray page(Req r, String collection, Predicate<JSONObject> filter) {
		JSONArray all = state.optJSONArray(collection), out = new JSONArray();
		int size = Integer.parseInt(r.get("pagesize")), skip = Math.max(0, Integer.parseInt(r.get("pageindex")) - 1) * size;
		for (int i = 0; all != null && i < all.length() && out.length() < size; i++) {
			JSONObject o = all.optJSONObject(i);
			if (filter.test(o) && skip-- <= 0) {
				out.put(o);
			}
		}
		return out;
	}

	private static JSONObject member(Req r, String shopid) {
		JSONArray members = state.optJSONArray("members");
		for (int i = 0; r.user != null && members != null && i < members.length(); i++) {
			JSONObject m = members.optJSONObject(i);
			if (m.optString("shopid").equals(shopid) && m.optString("userid").equals(r.user.optString("userid"))) {
				return m;
			}
		}
		return null;
	}

	private static String shopname(String shopid) {
		JSONObject shop = find("shops", "shopid", shopid);
		return shop == null ? "" : shop.optString("shopname");
	}

	/** mobv07: the home banners, detailslist[url, link, description]. */
	static JSONObject banners(Req r) throws Exception {
		return reply(true, "", "").put("detailslist", state.getJSONArray("banners"));
	}

	/** mobw01: goods to guess for the user, guessgoodslist[goodsid, goodsname, goodsprice, goodsimg, introduceurl, shopname]. */
	static JSONObject guessGoods(Req r) throws Exception {
		JSONArray goods = state.getJSONArray("goods"), out = new JSONArray();
		for (int i = 0; i < goods.length(); i++) {
			out.put(goodsRow(goods.getJSONObject(i)));
		}
		return reply(true, "", "").put("guessgoodslist", out);
	}

	private static JSONObject goodsRow(JSONObject g) throws Exception {
		return new JSONObject().put("goodsid", g.getString("goodsid")).put("goodsname", g.getString("goodsname"))
				.put("goodsprice", String.valueOf(g.getDouble("payprice"))).put("goodsimg", g.optString("goodsimg"))
				.put("introduceurl", g.optString("introduceurl")).put("shopname", shopname(g.optString("shopid")));
	}

	/** mobw02: shops whose name holds shopname, of the category or subcategory code (any when blank), a page. */
	static JSONObject searchShops(Req r) throws Exception {
		String name = r.get("shopname"), code = r.get("category");
		JSONArray found = page(r, "shops", s -> s.optString("shopname").contains(name)
				&& (code.isEmpty() || code.equals(s.optString("category")) || code.equals(s.optString("subcategory"))));
		JSONArray out = new JSONArray();
		for (int i = 0; i < found.length(); i++) {
			JSONObject s = found.getJSONObject(i), m = member(r, s.getString("shopid"));
			String card = m == null ? "" : m.getString("membercard");
			out.put(new JSONObject().put("shopid", s.getString("shopid")).put("shopname", s.getString("shopname"))
					.put("shoplogo", s.optString("shoplogo")).put("shophttp", s.optString("shophttp"))
					.put("shopdetail", s.optString("introduction")).put("membercard", card)
					.put("onecode", m == null ? "" : IMG + "onecode/" + card + ".png").put("memberstate", m == null ? "0" : "1"));
		}
		return reply(true, "", "").put("shopsearchlist", out);
	}

	/** mobw03: goods whose name holds goodsname, a page of goodssearchlist. */
	static JSONObject searchGoods(Req r) throws Exception {
		JSONArray found = page(r, "goods", g -> g.optString("goodsname").contains(r.get("goodsname"))), out = new JSONArray();
		for (int i = 0; i < found.length(); i++) {
			out.put(goodsRow(found.getJSONObject(i)));
		}
		return reply(true, "", "").put("goodssearchlist", out);
	}

	/** moba19: the user joins the shop's members and gets a member card number. */
	static JSONObject join(Req r) throws Exception {
		String shopid = r.get("shopid");
		if (find("shops", "shopid", shopid) == null) {
			return reply(false, "商家不存在", "");
		}
		if (member(r, shopid) != null) {
			return reply(false, "您已是该商家会员", "");
		}
		String card = shopid + r.user.getString("userid");
		state.getJSONArray("members").put(new JSONObject().put("userid", r.user.getString("userid")).put("shopid", shopid)
				.put("membercard", card));
		return reply(true, "加入会员成功", "").put("getmembercard", new JSONObject().put("membercard", card));
	}

	/** mobv06: cancels the user's member card phyno at the shop. */
	static JSONObject leave(Req r) throws Exception {
		JSONObject m = member(r, r.get("shopid"));
		if (m == null || !m.getString("membercard").equals(r.get("phyno"))) {
			return reply(false, "您不是该商家会员", "");
		}
		JSONArray members = state.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			if (members.get(i) == m) {
				members.remove(i);
				break;
			}
		}
		return reply(true, "已取消会员", "");
	}

	/** mobv02: the shop's card: shopentityname, address, phone, introduction, adpictrue (comma separated), shophttp. */
	static JSONObject shop(Req r) throws Exception {
		JSONObject s = find("shops", "shopid", r.get("shopid"));
		if (s == null) {
			return reply(false, "商家不存在", "");
		}
		JSONArray ads = s.optJSONArray("adpictrue");
		StringBuilder pictures = new StringBuilder();
		for (int i = 0; ads != null && i < ads.length(); i++) {
			pictures.append(i > 0 ? "," : "").append(ads.getString(i));
		}
		return reply(true, "", "").put("shopentityname", s.getString("shopname")).put("address", s.optString("address"))
				.put("phone", s.optString("phone")).put("introduction", s.optString("introduction"))
				.put("shophttp", s.optString("shophttp")).put("adpictrue", pictures.toString());
	}

	/** mobv03: the shop's activities, lifecircleactivitylist[activitydescription, activitypictrue, activeurl]. */
	static JSONObject activities(Req r) throws Exception {
		return reply(true, "", "").put("lifecircleactivitylist",
				page(r, "activities", a -> a.optString("shopid").equals(r.get("shopid"))));
	}

	/**
	 * mobv04: the user's coupons by flag (1 unused, 2 used, 3 expired), of one shop or of all when
	 * shopid is blank. A user coupon with couponstatus 2 is used; a coupon past useendtime expired.
	 */
	static JSONObject coupons(Req r) throws Exception {
		String today = LocalDate.now().toString(), flag = r.get("flag"), shopid = r.get("shopid");
		JSONArray found = page(r, "usercoupons", uc -> {
			JSONObject c = find("coupons", "couponid", uc.optString("couponid"));
			boolean used = uc.optInt("couponstatus") == 2, expired = c.optString("useendtime").compareTo(today) < 0;
			return uc.optString("userid").equals(r.user.optString("userid"))
					&& (shopid.isEmpty() || shopid.equals(c.optString("shopid")))
					&& flag.equals(used ? "2" : expired ? "3" : "1");
		}), out = new JSONArray();
		for (int i = 0; i < found.length(); i++) {
			JSONObject uc = found.getJSONObject(i), c = find("coupons", "couponid", uc.getString("couponid"));
			out.put(new JSONObject(c.toString()).put("shopname", shopname(c.optString("shopid")))
					.put("couponstatus", uc.optInt("couponstatus") == 2 ? 2 : 1)
					.put("expire", c.optString("useendtime").compareTo(today) < 0 ? 1 : 0));
		}
		return reply(true, "", "").put("lifecirclecouponlist", out);
	}

	/** mobv05: the shop's allied shops, alliancebusinesslist[address, shopentityname, shoplogo, phone, shopid]. */
	static JSONObject allies(Req r) throws Exception {
		JSONObject s = find("shops", "shopid", r.get("shopid"));
		String ids = s == null ? "" : s.optString("allies");
		JSONArray found = page(r, "shops", a -> ids.contains("\"" + a.optString("shopid") + "\"")), out = new JSONArray();
		for (int i = 0; i < found.length(); i++) {
			JSONObject a = found.getJSONObject(i);
			out.put(new JSONObject().put("shopid", a.getString("shopid")).put("shopentityname", a.getString("shopname"))
					.put("address", a.optString("address")).put("phone", a.optString("phone")).put("shoplogo", a.optString("shoplogo")));
		}
		return reply(true, "", "").put("alliancebusinesslist", out);
	}

	/** mobv09: the news with pictures for the banner, newspicturelist[title, picture, url]. */
	static JSONObject pictureNews(Req r) throws Exception {
		return reply(true, "", "").put("newspicturelist", page(r, "news", n -> "picture".equals(n.optString("kind"))));
	}

	/** mobv10: a page of the news list, newssmallpicturelist[title, picture, url, description]. */
	static JSONObject smallNews(Req r) throws Exception {
		return reply(true, "", "").put("newssmallpicturelist", page(r, "news", n -> "small".equals(n.optString("kind"))));
	}
}
