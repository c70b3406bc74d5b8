package com.renritra.stubserver;

import static com.renritra.stubserver.StubServer.find;
import static com.renritra.stubserver.StubServer.reply;
import static com.renritra.stubserver.StubServer.state;

import com.renritra.stubserver.StubServer.Req;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The personal centre's itypes (invoice heads, counts, portrait, bills, coupons, my shops and
 * goods, feedback) and the order itypes its bill screens use, computed from the stand-in's state.
 */
final class MenuItypes {
	private static final String[] STATUS = { "", "待付款", "待发货", "待收货", "交易完成", "交易撤销", "部分退款", "全款退款", "已结账" };

	private MenuItypes() {
	}

	private static List<JSONObject> mine(String collection, Req r) {
		List<JSONObject> out = new ArrayList<>();
		JSONArray list = state.optJSONArray(collection);
		for (int i = 0; list != null && i < list.length(); i++) {
			if (list.optJSONObject(i).optString("userid").equals(r.user.optString("userid"))) {
				out.add(list.optJSONObject(i));
			}
		}
		return out;
	}

	/** The page pageindex (from 1; 0 counts as 1) of pagesize records. */
	private static JSONArray page(List<JSONObject> all, Req r) {
		int size = Integer.parseInt(r.get("pagesize")), from = (Math.max(1, Integer.parseInt(r.get("pageindex"))) - 1) * size;
		return new JSONArray(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	private static JSONArray array(String collection) throws Exception {
		if (!state.has(collection)) {
			state.put(collection, new JSONArray());
		}
		return state.getJSONArray(collection);
	}

	private static void remove(String collection, JSONObject record) throws Exception {
		JSONArray list = array(collection);
		for (int i = 0; i < list.length(); i++) {
			if (list.get(i) == record) {
				list.remove(i);
				return;
			}
		}
	}

	private static String nextId(String collection, String field, String prefix) throws Exception {
		int max = 0;
		JSONArray list = array(collection);
		for (int i = 0; i < list.length(); i++) {
			String id = list.getJSONObject(i).optString(field);
			if (id.startsWith(prefix) && id.substring(prefix.length()).matches("\\d+")) {
				max = Math.max(max, Integer.parseInt(id.substring(prefix.length())));
			}
		}
		return prefix + String.format("%03d", max + 1);
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	// ---- invoice heads

	/** The user's invoice heads: receiptinfo[isdefault, receiptid, companyname]. */
	static JSONObject receipts(Req r) throws Exception {
		JSONArray heads = new JSONArray();
		for (JSONObject h : mine("receipts", r)) {
			heads.put(new JSONObject().put("isdefault", h.getString("isdefault")).put("receiptid", h.getString("receiptid"))
					.put("companyname", h.getString("companyname")));
		}
		return reply(true, "", "").put("receiptinfo", heads);
	}

	private static void makeDefault(Req r, JSONObject head) throws Exception {
		for (JSONObject h : mine("receipts", r)) {
			h.put("isdefault", h == head ? "Y" : "N");
		}
	}

	/** Changes a head's name and, with isdefault=Y, makes it the default (mobp02). */
	static JSONObject editReceipt(Req r) throws Exception {
		JSONObject head = find("receipts", "receiptid", r.get("receiptid"));
		if (head == null || !head.getString("userid").equals(r.user.getString("userid"))) {
			return reply(false, "发票抬头不存在", "");
		}
		if (r.get("companyname").isEmpty()) {
			return reply(false, "发票抬头不能为空！", "");
		}
		head.put("companyname", r.get("companyname"));
		if ("Y".equals(r.get("isdefault"))) {
			makeDefault(r, head);
		}
		return reply(true, "修改发票抬头成功！", "").put("invoicedcode", head.getString("receiptid"));
	}

	/** Deletes a head (mobp03). */
	static JSONObject deleteReceipt(Req r) throws Exception {
		JSONObject head = find("receipts", "receiptid", r.get("receiptid"));
		if (head == null || !head.getString("userid").equals(r.user.getString("userid"))) {
			return reply(false, "发票抬头不存在", "");
		}
		remove("receipts", head);
		return reply(true, "删除发票抬头成功！", "");
	}

	/** Adds a head (mobp04); its id comes back as invoicedcode. A name already kept is refused. */
	static JSONObject addReceipt(Req r) throws Exception {
		String name = r.get("companyname").trim();
		if (name.isEmpty()) {
			return reply(false, "发票抬头不能为空！", "");
		}
		for (JSONObject h : mine("receipts", r)) {
			if (h.getString("companyname").equals(name)) {
				return reply(false, "该发票抬头已存在！", "").put("invoicedcode", h.getString("receiptid"));
			}
		}
		JSONObject head = new JSONObject().put("receiptid", nextId("receipts", "receiptid", "R")).put("userid", r.user.getString("userid"))
				.put("companyname", name).put("isdefault", "N");
		array("receipts").put(head);
		if ("Y".equals(r.get("isdefault"))) {
			makeDefault(r, head);
		}
		return reply(true, "新增发票抬头成功！", "").put("invoicedcode", head.getString("receiptid"));
	}

	// ---- personal centre

	private static boolean expired(JSONObject coupon) {
		return coupon.optString("useendtime").compareTo(today()) < 0;
	}

	/** The user's coupons with their coupon records, by flag: 1 unused, 2 used, 3 expired. */
	private static List<JSONObject[]> coupons(Req r, int flag, String shopid) {
		List<JSONObject[]> out = new ArrayList<>();
		for (JSONObject uc : mine("usercoupons", r)) {
			JSONObject c = find("coupons", "couponid", uc.optString("couponid"));
			boolean used = uc.optInt("couponstatus") == 2;
			int kind = used ? 2 : expired(c) ? 3 : 1;
			if (kind == flag && (shopid.isEmpty() || shopid.equals(c.optString("shopid")))) {
				out.add(new JSONObject[] { uc, c });
			}
		}
		return out;
	}

	/** Counts of the user's shops, bills and unused coupons (mobw07). */
	static JSONObject counts(Req r) throws Exception {
		return reply(true, "", "").put("shopnum", String.valueOf(mine("members", r).size()))
				.put("ordernum", String.valueOf(mine("orders", r).size()))
				.put("couponnum", String.valueOf(coupons(r, 1, "").size()));
	}

	/** Takes the uploaded portrait (mobf16, multipart part "portrait"): kept under images, the user's portrait points at it. */
	static JSONObject portrait(Req r) throws Exception {
		byte[] file = r.get("portrait").getBytes(StandardCharsets.ISO_8859_1);
		if (file.length == 0) {
			return reply(false, "请选择头像图片", "");
		}
		String path = "/img/portrait/" + r.user.getString("userid") + "-" + (array("images").length() + 1) + ".jpg";
		array("images").put(new JSONObject().put("path", path).put("data", Base64.getEncoder().encodeToString(file)));
		r.user.put("portrait", "http://imobile.billing.example" + path);
		return reply(true, "头像上传成功", "");
	}

	/** The image host's uploaded portraits (GET /img/portrait/...): the bytes mobf16 kept, else 404. */
	static void portraitImage(HttpExchange ex) throws IOException {
		JSONObject image;
		synchronized (StubServer.class) {
			image = find("images", "path", ex.getRequestURI().getPath());
		}
		byte[] data = image == null ? null : Base64.getDecoder().decode(image.optString("data"));
		ex.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
		if (data != null) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(data);
			}
		}
		ex.close();
	}

	/** Keeps the user's feedback (mobf07). */
	static JSONObject feedback(Req r) throws Exception {
		if (r.get("content").trim().isEmpty()) {
			return reply(false, "意见不能为空", "");
		}
		array("feedbacks").put(new JSONObject().put("userid", r.user.getString("userid")).put("content", r.get("content")));
		return reply(true, "感谢您的反馈！", "");
	}

	/** The user's member shops (mobw04), all with category "", else by category or subcategory: mybusinesslist. */
	static JSONObject myShops(Req r) throws Exception {
		String category = r.get("category");
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject m : mine("members", r)) {
			JSONObject shop = find("shops", "shopid", m.getString("shopid"));
			if (category.isEmpty() || category.equals(shop.optString("category")) || category.equals(shop.optString("subcategory"))) {
				list.add(new JSONObject().put("shopid", shop.getString("shopid")).put("shopname", shop.getString("shopname"))
						.put("shoplogo", shop.getString("shoplogo")).put("shophttp", shop.optString("shophttp"))
						.put("membercard", m.getString("membercard"))
						.put("scardnoqrurl", "http://imobile.billing.example/img/scard/" + m.getString("membercard") + ".png"));
			}
		}
		return reply(true, "", "").put("mybusinesslist", page(list, r));
	}

	/** The goods of the user's bills, once each, newest bill first (mobw05): mygoodslist. */
	static JSONObject myGoods(Req r) throws Exception {
		Map<String, JSONObject> goods = new LinkedHashMap<>();
		for (JSONObject o : bills(r, "")) {
			JSONArray lines = o.getJSONArray("goods");
			for (int i = 0; i < lines.length(); i++) {
				JSONObject g = find("goods", "goodsid", lines.getJSONObject(i).getString("goodsid"));
				if (g != null) {
					goods.putIfAbsent(g.getString("goodsid"), new JSONObject().put("goodsid", g.getString("goodsid"))
						.put("goodsname", g.getString("goodsname")).put("goodsprice", String.valueOf(g.getDouble("payprice")))
						.put("goodsimg", g.getString("goodsimg")).put("introduceurl", g.getString("introduceurl"))
						.put("shopname", find("shops", "shopid", g.getString("shopid")).getString("shopname")));
				}
			}
		}
		return reply(true, "", "").put("mygoodslist", page(new ArrayList<>(goods.values()), r));
	}

	// ---- bills

	/** The user's orders of the industry type ("" all), newest first. */
	private static List<JSONObject> bills(Req r, String industry) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject o : mine("orders", r)) {
			if (industry.isEmpty() || industry.equals(o.optString("industrytype"))) {
				list.add(o);
			}
		}
		list.sort((a, b) -> b.optString("ordertime").compareTo(a.optString("ordertime")));
		return list;
	}

	/** A goods record, or a dish (priced without a promotion). */
	private static JSONObject goods(String id) throws Exception {
		JSONObject g = find("goods", "goodsid", id);
		return g != null ? g : new JSONObject(find("dishes", "goodsid", id).toString()).put("payprice", find("dishes", "goodsid", id).getDouble("price"));
	}

	/** What an order comes to: its goods after their own discounts, less the coupons used, not below 0. */
	private static double due(JSONObject o) throws Exception {
		double discounted = 0, coupons = 0;
		JSONArray lines = o.getJSONArray("goods");
		for (int i = 0; i < lines.length(); i++) {
			discounted += goods(lines.getJSONObject(i).getString("goodsid")).getDouble("payprice") * lines.getJSONObject(i).getInt("goodsnum");
		}
		JSONArray used = o.optJSONArray("coupons");
		for (int i = 0; used != null && i < used.length(); i++) {
			coupons += find("coupons", "couponid", find("usercoupons", "couponuserid", used.getString(i)).getString("couponid"))
					.getDouble("couponvalue");
		}
		return Math.max(0, discounted - coupons);
	}

	/** Pages of the user's bills (mobe34, industrytype "" for all): tradelist. */
	static JSONObject billList(Req r) throws Exception {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject o : bills(r, r.get("industrytype"))) {
			int status = o.getInt("tradestatus");
			list.add(new JSONObject().put("tradeid", o.getString("orderid")).put("shopid", o.getString("shopid"))
					.put("shopentityid", o.getString("shopentityid"))
					.put("shopentityname", find("entities", "shopentityid", o.getString("shopentityid")).getString("shopentityname"))
					.put("industrytype", o.getInt("industrytype")).put("tradestatus", status).put("tradestatusname", STATUS[status])
					.put("paymentfee", due(o)).put("ordertime", o.getString("ordertime"))
					.put("isinvoiced", o.getString("isinvoiced")).put("takemethod", o.getInt("takemethod")));
		}
		return reply(true, "", "").put("tradelist", page(list, r));
	}

	private static JSONObject order(Req r) {
		JSONObject o = find("orders", "orderid", r.get("tradeid").isEmpty() ? r.get("orderid") : r.get("tradeid"));
		return o != null && o.optString("userid").equals(r.user.optString("userid")) ? o : null;
	}

	/** Deletes a finished, cancelled or refunded bill of the user, or an unpaid order made from a quick-shopping cart (mobe39). */
	static JSONObject deleteBill(Req r) throws Exception {
		JSONObject o = order(r);
		if (o == null) {
			return reply(false, "订单不存在", "");
		}
		if (o.getInt("tradestatus") < 4 && !(o.getInt("tradestatus") == 1 && o.optBoolean("fromcart"))) {
			return reply(false, "只能删除交易完成，交易取消的订单！", "");
		}
		remove("orders", o);
		return reply(true, "订单删除成功！", "");
	}

	/**
	 * One order of the user (mobe01): ServiceItypes' singleorderinfo, whose billtype the order
	 * screens read as the order's state (ShopOrder.ORDER_WAIT_PAYMENT...), priced after its
	 * coupons, with the pay methods offered.
	 */
	static JSONObject orderInfo(Req r) throws Exception {
		JSONObject reply = ServiceItypes.orderById(r), o = order(r);
		if (o != null && reply.has("singleorderinfo")) {
			int status = o.getInt("tradestatus");
			reply.getJSONObject("singleorderinfo").put("billtype", status).put("billtypename", STATUS[status])
					.put("isapplicationinvoice", o.optString("isapplicationinvoice", "N")).put("payprice", due(o));
			reply.put("paymentmethodlist", new JSONArray(state.getJSONArray("paymethods").toString()));
		}
		return reply;
	}

	/** The user's unused coupons of the order's shop that no other order holds (mobe26): couponsList. */
	static JSONObject fittingCoupons(Req r) throws Exception {
		JSONObject o = order(r);
		if (o == null) {
			return reply(false, "订单不存在", "");
		}
		JSONArray list = new JSONArray();
		for (JSONObject[] p : coupons(r, 1, o.getString("shopid"))) {
			String id = p[0].getString("couponuserid");
			boolean held = false;
			for (JSONObject other : mine("orders", r)) {
				held |= other != o && other.optJSONArray("coupons") != null && other.getJSONArray("coupons").toString().contains("\"" + id + "\"");
			}
			if (!held) {
				list.put(new JSONObject().put("favoriteId", id).put("infoTitle", p[1].getString("couponname"))
						.put("couponprice", p[1].getDouble("couponvalue")).put("coupontype", p[1].getString("coupontype")));
			}
		}
		return reply(true, "", "").put("couponsList", list);
	}

	/** Payment of an order awaiting it (mobe36): takes the coupons, then the pay info of the channel (paymethod 3), or none at the till (0). */
	static JSONObject pay(Req r) throws Exception {
		JSONObject o = order(r);
		if (o == null || o.getInt("tradestatus") != 1 && o.getInt("tradestatus") != 8) {
			return reply(false, "该订单不能支付", "");
		}
		JSONArray used = new JSONArray();
		for (String id : r.get("usedcoupons").split(",")) {
			if (!id.isEmpty()) {
				used.put(id);
			}
		}
		// An order made from a quick-shopping cart (mobe29) keeps the coupons it was made with when none are sent.
		o.put("coupons", used.length() == 0 && o.optBoolean("fromcart") ? o.getJSONArray("coupons") : used).put("paymethod", Integer.parseInt(r.get("paymethod")));
		if ("0".equals(r.get("paymethod"))) {
			return reply(true, "下单成功，请至门店付款！", "");
		}
		String fee = String.format("%.2f", due(o)), channel = r.get("paychannel"), info;
		if ("0".equals(channel)) {
			info = "partner=\"2088000000000000\"&out_trade_no=\"" + o.getString("orderid") + "\"&subject=\"" + o.getString("orderid")
					+ "\"&total_fee=\"" + fee + "\"&notify_url=\"" + state.getString("payment") + "\"";
		} else if ("3".equals(channel)) {
			info = "prepay_id=wx" + o.getString("orderid") + "&total_fee=" + fee;
		} else if ("8".equals(channel)) {
			info = String.format("%021d", Math.abs((long) o.getString("orderid").hashCode()));
		} else if ("9".equals(channel) || "10".equals(channel)) {
			info = state.getString("payment") + "?tradeid=" + o.getString("orderid") + "&fee=" + fee + "&channel=" + channel;
		} else {
			return reply(false, "不支持的支付方式", "");
		}
		return reply(true, "", "").put("info", info);
	}

	/** Pay information of a store-checkout or online-pay order (mobe30): msg says what is still to pay, and where, or what was paid. */
	static JSONObject payInfo(Req r) throws Exception {
		JSONObject o = order(r);
		if (o == null) {
			return reply(false, "订单不存在", "");
		}
		int status = o.getInt("tradestatus");
		boolean store = o.getInt("takemethod") == 1;
		String fee = String.format("%.2f", due(o));
		if (status == 1 || status == 8) {
			return reply(true, "待付款￥" + fee + "，" + (store ? "请到"
					+ find("entities", "shopentityid", o.getString("shopentityid")).getString("shopentityname") + "收银台付款" : "请在线支付"), "");
		}
		return reply(true, status == 5 ? STATUS[status] : STATUS[status] + "，已" + (store ? "在门店" : "在线") + "付￥" + fee, "");
	}

	/** Cancels an order awaiting payment or a checkout order (mobe38); its coupons are freed. */
	static JSONObject cancel(Req r) throws Exception {
		JSONObject o = order(r);
		if (o == null || o.getInt("tradestatus") != 1 && o.getInt("tradestatus") != 8) {
			return reply(false, "该订单不能取消", "");
		}
		o.put("tradestatus", 5).put("coupons", new JSONArray());
		return reply(true, "取消订单成功！", "");
	}

	/** Invoice request for an order (mobe02); an invoiced one gets MOBG14. */
	static JSONObject invoice(Req r) throws Exception {
		JSONObject o = order(r);
		if (o == null) {
			return reply(false, "订单不存在", "");
		}
		if ("Y".equals(o.getString("isinvoiced"))) {
			return reply(false, "该订单已开过发票！", "MOBG14");
		}
		if (r.get("invoicedtile").trim().isEmpty() || r.get("invoiceditem").isEmpty()) {
			return reply(false, "请填写发票抬头和内容", "");
		}
		o.put("isinvoiced", "Y").put("invoicedtile", r.get("invoicedtile")).put("invoiceditem", r.get("invoiceditem"))
				.put("invoicesum", r.get("invoicesum"));
		return reply(true, "发票申请成功，请至收银台领取发票", "");
	}

	/** The invoice items of a shop entity (mobg03): invoicetypec (company head), invoicetypep (person head). */
	static JSONObject invoiceTypes(Req r) throws Exception {
		JSONObject e = find("entities", "shopentityid", r.get("shopentityid"));
		if (e == null) {
			return reply(false, "门店不存在", "");
		}
		return reply(true, "", "").put("invoicetypec", e.getString("invoicetypec")).put("invoicetypep", e.getString("invoicetypep"));
	}

	/** The goods most often bought by others together with these (mobh12, goods ["id",...], size): buyofbuyinfolist. */
	static JSONObject alsoBought(Req r) throws Exception {
		JSONArray asked = new JSONArray(r.get("goods"));
		List<String> mine = new ArrayList<>();
		for (int i = 0; i < asked.length(); i++) {
			mine.add(asked.getString(i));
		}
		Map<String, Integer> counts = new HashMap<>();
		JSONArray orders = array("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			JSONArray lines = o.getJSONArray("goods");
			List<String> ids = new ArrayList<>();
			for (int k = 0; k < lines.length(); k++) {
				ids.add(lines.getJSONObject(k).getString("goodsid"));
			}
			if (r.user != null && o.optString("userid").equals(r.user.optString("userid")) || !ids.removeAll(mine)) {
				continue;
			}
			for (String id : ids) {
				counts.merge(id, 1, Integer::sum);
			}
		}
		List<String> ids = new ArrayList<>(counts.keySet());
		ids.sort((a, b) -> counts.get(b) - counts.get(a) != 0 ? counts.get(b) - counts.get(a) : a.compareTo(b));
		JSONArray list = new JSONArray();
		for (String id : ids.subList(0, Math.min(ids.size(), Integer.parseInt(r.get("size"))))) {
			JSONObject g = goods(id);
			list.put(new JSONObject().put("goodsid", id).put("goodsname", g.getString("goodsname")).put("goodsimg", g.getString("goodsimg"))
					.put("payprice", g.getDouble("payprice")));
		}
		return reply(true, "", "").put("buyofbuyinfolist", list);
	}
}
