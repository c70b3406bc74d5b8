package com.renritra.stubserver;

import static com.renritra.stubserver.StubServer.find;
import static com.renritra.stubserver.StubServer.reply;
import static com.renritra.stubserver.StubServer.state;

import com.renritra.stubserver.StubServer.Req;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in itypes of the quick tab (hotel check-out, the restaurant's dishes and packages, a bill by
 * its code, giving up a bill, the pay card), the hotel desk's check-out and the member card code pictures.
 */
public final class QuickItypes {

	private QuickItypes() {
	}

	/** mobs02: the shop entity whose scan code (hotel room or restaurant table) was sent. */
	static JSONObject scanCode(Req r) throws Exception {
		JSONObject entity = find("entities", "code", r.get("code"));
		if (entity == null) {
			return reply(false, "无法识别的二维码", "");
		}
		JSONObject shop = find("shops", "shopid", entity.getString("shopid"));
		return reply(true, "", "").put("shopid", shop.getString("shopid")).put("shopname", entity.getString("shopentityname"))
				.put("shoplogo", shop.getString("shoplogo")).put("shopentityid", entity.getString("shopentityid"))
				.put("address", entity.getString("address"));
	}

	private static JSONObject room(String shopentityid, String roomno) {
		JSONArray rooms = state.optJSONArray("rooms");
		for (int i = 0; rooms != null && i < rooms.length(); i++) {
			JSONObject room = rooms.optJSONObject(i);
			if (room.optString("shopentityid").equals(shopentityid) && room.optString("roomno").equals(roomno)) {
				return room;
			}
		}
		return null;
	}

	/** mobs03: asks to check out of the room the named guest stays in; the room keeps the new checkoutcode. */
	static JSONObject requestCheckout(Req r) throws Exception {
		JSONObject room = room(r.get("shopentityid"), r.get("roomno"));
		if (room == null) {
			return reply(false, "房间号不存在", "");
		}
		if (room.optString("name").isEmpty() || !room.getString("name").equals(r.get("name"))) {
			return reply(false, "入住人姓名与房间不符", "");
		}
		if (!room.optString("checkoutcode").isEmpty()) {
			return reply(false, "该房间已提交退房申请", "");
		}
		int seq = state.optInt("checkoutseq", 1000) + 1;
		state.put("checkoutseq", seq);
		String code = "CK" + seq;
		room.put("checkoutcode", code).put("userid", r.user.getString("userid")).put("invoiceditem", r.get("invoiceditem"));
		return reply(true, "退房申请已提交", "").put("checkoutcode", code);
	}

	private static JSONObject roomByCode(Req r, String code) {
		JSONObject room = code.isEmpty() ? null : find("rooms", "checkoutcode", code);
		return room != null && room.optString("userid").equals(r.user.optString("userid")) ? room : null;
	}

	/** mobs04: cancels the user's check-out request. */
	static JSONObject cancelCheckout(Req r) throws Exception {
		JSONObject room = roomByCode(r, r.get("checkoutcode"));
		if (room == null || !room.optString("billid").isEmpty()) {
			return reply(false, room == null ? "退房申请不存在" : "前台已出账单，无法取消", "");
		}
		room.put("checkoutcode", "").put("userid", "");
		return reply(true, "已取消退房申请", "");
	}

	/**
	 * The hotel desk checks out the room whose check-out was asked for: its bill (the nights and the
	 * deposit paid, which is taken off) becomes an order of the guest. Returns the bill id.
	 */
	public static String deskCheckout(String shopentityid, String roomno) throws Exception {
		synchronized (StubServer.class) {
			JSONObject room = room(shopentityid, roomno);
			String billid = "H" + room.getString("checkoutcode").substring(2);
			state.getJSONArray("orders").put(new JSONObject().put("orderid", billid).put("userid", room.getString("userid"))
					.put("shopid", find("entities", "shopentityid", shopentityid).getString("shopid")).put("shopentityid", shopentityid)
					.put("billtype", 2).put("tradestatus", 1).put("paymethod", 0).put("takemethod", 0).put("industrytype", 2)
					.put("isinvoiced", "N").put("ordertime", LocalDateTime.now().toString().replace('T', ' ').substring(0, 19))
					.put("goods", new JSONArray().put(new JSONObject().put("goodsid", room.getString("charge")).put("goodsnum", room.getInt("nights")))
							.put(new JSONObject().put("goodsid", room.getString("deposit")).put("goodsnum", 1)))
					.put("coupons", new JSONArray()));
			room.put("billid", billid);
			return billid;
		}
	}

	/**
	 * mobs01: confirms the hotel bill of the check-out (tradeid with its checkoutcode), with an
	 * invoice when invoicedtile is sent; the bill is settled and the room left.
	 */
	static JSONObject confirmCheckout(Req r) throws Exception {
		JSONObject order = find("orders", "orderid", r.get("tradeid")), room = roomByCode(r, r.get("checkoutcode"));
		if (order == null || room == null || !order.getString("orderid").equals(room.optString("billid"))) {
			return reply(false, "账单与退房申请不符", "");
		}
		order.put("tradestatus", 8);
		if (!r.get("invoicedtile").isEmpty()) {
			order.put("isinvoiced", "Y").put("invoicedtile", r.get("invoicedtile")).put("invoiceditem", r.get("invoiceditem"));
		}
		room.put("name", "").put("checkoutcode", "").put("userid", "").put("billid", "");
		return reply(true, "结账成功", "");
	}

	private static JSONObject dish(JSONObject d) throws Exception {
		return new JSONObject().put("goodsid", d.getString("goodsid")).put("goodsimg", d.getString("goodsimg"))
				.put("goodsname", d.getString("goodsname")).put("goodshot", d.getString("goodshot")).put("price", d.getDouble("price"))
				.put("shopid", d.getString("shopid")).put("shopentityid", d.getString("shopentityid"));
	}

	/** mobt02: the entity's dishes sold most (not its room charges), at most displaynum, packagegoodsg. */
	static JSONObject hotDishes(Req r) throws Exception {
		JSONArray dishes = state.getJSONArray("dishes");
		List<JSONObject> found = new ArrayList<>();
		for (int i = 0; i < dishes.length(); i++) {
			if (dishes.getJSONObject(i).getString("shopentityid").equals(r.get("shopentityid")) && dishes.getJSONObject(i).has("goodshot")) {
				found.add(dishes.getJSONObject(i));
			}
		}
		found.sort((a, b) -> Integer.parseInt(b.optString("goodshot")) - Integer.parseInt(a.optString("goodshot")));
		JSONArray out = new JSONArray();
		for (int i = 0; i < found.size() && i < Integer.parseInt(r.get("displaynum")); i++) {
			out.put(dish(found.get(i)));
		}
		return reply(true, "", "").put("packagegoodsg", out);
	}

	/**
	 * mobt01: shownum of the entity's packages for personnum people, from startnum on (round the
	 * end); each meal's startindex is where the next batch starts.
	 */
	static JSONObject packages(Req r) throws Exception {
		JSONArray all = state.getJSONArray("packages");
		List<JSONObject> fit = new ArrayList<>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject p = all.getJSONObject(i);
			if (p.getString("shopentityid").equals(r.get("shopentityid")) && p.getString("people").equals(r.get("personnum"))) {
				fit.add(p);
			}
		}
		if (fit.isEmpty()) {
			return reply(false, "暂无" + r.get("personnum") + "人套餐", "");
		}
		int start = Integer.parseInt(r.get("startnum")) % fit.size();
		JSONArray meals = new JSONArray();
		for (int n = 0; n < Integer.parseInt(r.get("shownum")) && n < fit.size(); n++) {
			int at = (start + n) % fit.size();
			JSONArray ids = fit.get(at).getJSONArray("goods"), goods = new JSONArray();
			for (int i = 0; i < ids.length(); i++) {
				goods.put(dish(find("dishes", "goodsid", ids.getString(i))));
			}
			meals.put(new JSONObject().put("startindex", String.valueOf((at + 1) % fit.size())).put("packagegoodsg", goods));
		}
		return reply(true, "", "").put("packagemeals", meals);
	}

	/** mobr01: the user's bill whose code (its id) was scanned, answered as mobe01 answers it, with the pay methods offered. */
	static JSONObject billByCode(Req r) throws Exception {
		Req byId = new Req(new HashMap<>(r.params));
		byId.params.put("tradeid", r.get("qrcode"));
		byId.user = r.user;
		return MenuItypes.orderInfo(byId);
	}

	/** mobe19: the user gives up the bill, which is no longer his. */
	static JSONObject giveUpBill(Req r) throws Exception {
		JSONObject order = find("orders", "orderid", r.get("tradeid"));
		if (order == null || !order.getString("userid").equals(r.user.getString("userid"))) {
			return reply(false, "账单不存在", "");
		}
		order.put("userid", "");
		return reply(true, "已放弃该账单", "");
	}

	/** mobl05: binds the user's virtual member card scardno for paying by card. */
	static JSONObject bindCard(Req r) throws Exception {
		if (r.get("scardno").isEmpty()) {
			return reply(false, "卡号不能为空", "");
		}
		if (!r.get("scardno").equals(r.user.optString("nocardno"))) {
			return reply(false, "会员卡号不存在", "");
		}
		r.user.put("cardbound", true);
		return reply(true, "绑定成功", "");
	}

	/** The image host's member card codes (GET /img/dimcode/<card>.png): a user's card number as a QR code PNG. */
	static void dimcode(HttpExchange ex) throws IOException {
		String card = ex.getRequestURI().getPath().replaceAll("^/img/dimcode/([^/]+)\\.png$", "$1");
		BitMatrix code;
		synchronized (StubServer.class) {
			code = find("users", "nocardno", card) == null ? null : qr(card);
		}
		if (code == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		BufferedImage image = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				image.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(200, png.size());
		try (OutputStream o = ex.getResponseBody()) {
			png.writeTo(o);
		}
	}

	private static BitMatrix qr(String text) {
		try {
			return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		} catch (WriterException e) {
			return null;
		}
	}
}
