package com.renritra.stubserver;

import static com.renritra.stubserver.StubServer.find;
import static com.renritra.stubserver.StubServer.reply;
import static com.renritra.stubserver.StubServer.state;

import com.renritra.stubserver.StubServer.Req;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;

/** Stand-in itypes of the older main screen: the user's life circle cards (mobv01) and all shops (mobv08). */
final class OldItypes {
	private OldItypes() {
	}

	/**
	 * mobv01: the user's member cards, lifecirclelist[shopid, shoplogo, shopname, membercard, shophttp,
	 * couponnum (unused coupons of the shop), integrate], and the activities of those shops as
	 * lifedetailslist[url, link]; pagesize -1 asks for all.
	 */
	static JSONObject lifeCircle(Req r) throws Exception {
		String uid = r.user.getString("userid"), today = LocalDate.now().toString();
		JSONArray members = state.getJSONArray("members"), cards = new JSONArray(), details = new JSONArray();
		JSONArray coupons = state.getJSONArray("usercoupons"), acts = state.getJSONArray("activities");
		int size = Integer.parseInt(r.get("pagesize")), skip = Math.max(0, Integer.parseInt(r.get("pageindex")) - 1) * Math.max(size, 0);
		for (int i = 0; i < members.length() && (size < 0 || cards.length() < size); i++) {
			JSONObject m = members.getJSONObject(i), s = find("shops", "shopid", m.getString("shopid"));
			if (!m.getString("userid").equals(uid) || skip-- > 0) {
				continue;
			}
			int unused = 0;
			for (int k = 0; k < coupons.length(); k++) {
				JSONObject uc = coupons.getJSONObject(k), c = find("coupons", "couponid", uc.getString("couponid"));
				unused += uc.getString("userid").equals(uid) && uc.optInt("couponstatus") != 2 && c.getString("shopid").equals(s.getString("shopid"))
						&& c.getString("useendtime").compareTo(today) >= 0 ? 1 : 0;
			}
			cards.put(new JSONObject().put("shopid", s.getString("shopid")).put("shopname", s.getString("shopname"))
					.put("shoplogo", s.optString("shoplogo")).put("shophttp", s.optString("shophttp"))
					.put("membercard", m.getString("membercard")).put("couponnum", String.valueOf(unused))
					.put("integrate", m.optString("integrate", "0")));
			for (int k = 0; k < acts.length(); k++) {
				JSONObject a = acts.getJSONObject(k);
				if (a.getString("shopid").equals(s.getString("shopid"))) {
					details.put(new JSONObject().put("url", a.getString("activitypictrue")).put("link", a.getString("activeurl")));
				}
			}
		}
		return reply(true, "", "").put("lifecirclelist", cards).put("lifedetailslist", details);
	}

	/** mobv08: a page of all shops whose name holds shopname (any when absent), appshoplist[shopid, shopname, shoplogo1, shoplink]. */
	static JSONObject allShops(Req r) throws Exception {
		JSONArray shops = state.getJSONArray("shops"), out = new JSONArray();
		int size = Integer.parseInt(r.get("pagesize")), skip = Math.max(0, Integer.parseInt(r.get("pageindex")) - 1) * size;
		for (int i = 0; i < shops.length() && out.length() < size; i++) {
			JSONObject s = shops.getJSONObject(i);
			if (s.getString("shopname").contains(r.get("shopname")) && skip-- <= 0) {
				out.put(new JSONObject().put("shopid", s.getString("shopid")).put("shopname", s.getString("shopname"))
						.put("shoplogo1", s.optString("shoplogo")).put("shoplink", s.optString("shophttp")));
			}
		}
		return reply(true, "", "").put("appshoplist", out);
	}
}
