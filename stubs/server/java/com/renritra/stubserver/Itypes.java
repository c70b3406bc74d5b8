package com.renritra.stubserver;

import static com.renritra.stubserver.StubServer.find;
import static com.renritra.stubserver.StubServer.reply;
import static com.renritra.stubserver.StubServer.state;

import com.renritra.stubserver.StubServer.Req;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * The mobile.do itypes, one method each, with the parameters MobileApiUrls sends and the reply
 * fields the app reads. Register a new itype in the static block.
 */
final class Itypes {
	interface Itype {
		JSONObject answer(Req r) throws Exception;
	}

	/** Session rule: none; checked only when a userid is sent; required (MOBH10 otherwise). */
	static final int PUBLIC = 0, IF_SENT = 1, LOGGED_IN = 2;
	static final Map<String, Itype> ALL = new HashMap<>();
	static final Map<String, Integer> SESSION = new HashMap<>();
	private static final SecureRandom RANDOM = new SecureRandom();

	static {
		on("mobf17", PUBLIC, Itypes::login);
		on("mobr03", PUBLIC, Itypes::sendCode);
		on("mobr04", PUBLIC, Itypes::setPassword);
		on("mobf11", IF_SENT, Itypes::version);
		on("mobf14", LOGGED_IN, Itypes::profile);
		on("mobf05", LOGGED_IN, Itypes::updateUser);
		on("mobf13", LOGGED_IN, ServiceItypes::location);
		on("mobr01", LOGGED_IN, QuickItypes::billByCode);
		on("mobf15", PUBLIC, ServiceItypes::crashLog);
		on("mobv07", IF_SENT, HomeItypes::banners);
		on("mobw01", LOGGED_IN, HomeItypes::guessGoods);
		on("mobw02", IF_SENT, HomeItypes::searchShops);
		on("mobw03", IF_SENT, HomeItypes::searchGoods);
		on("moba19", LOGGED_IN, HomeItypes::join);
		on("mobv06", LOGGED_IN, HomeItypes::leave);
		on("mobv02", IF_SENT, HomeItypes::shop);
		on("mobv03", IF_SENT, HomeItypes::activities);
		on("mobv04", LOGGED_IN, HomeItypes::coupons);
		on("mobv05", IF_SENT, HomeItypes::allies);
		on("mobv09", IF_SENT, HomeItypes::pictureNews);
		on("mobv10", IF_SENT, HomeItypes::smallNews);
		on("mobs01", LOGGED_IN, QuickItypes::confirmCheckout);
		on("mobs02", LOGGED_IN, QuickItypes::scanCode);
		on("mobs03", LOGGED_IN, QuickItypes::requestCheckout);
		on("mobs04", LOGGED_IN, QuickItypes::cancelCheckout);
		on("mobt01", IF_SENT, QuickItypes::packages);
		on("mobt02", IF_SENT, QuickItypes::hotDishes);
		on("mobe19", LOGGED_IN, QuickItypes::giveUpBill);
		on("mobl05", LOGGED_IN, QuickItypes::bindCard);
		on("mobp01", LOGGED_IN, MenuItypes::receipts);
		on("mobp02", LOGGED_IN, MenuItypes::editReceipt);
		on("mobp03", LOGGED_IN, MenuItypes::deleteReceipt);
		on("mobp04", LOGGED_IN, MenuItypes::addReceipt);
		on("mobw07", LOGGED_IN, MenuItypes::counts);
		on("mobf16", LOGGED_IN, MenuItypes::portrait);
		on("mobf07", LOGGED_IN, MenuItypes::feedback);
		on("mobw04", LOGGED_IN, MenuItypes::myShops);
		on("mobw05", LOGGED_IN, MenuItypes::myGoods);
		on("mobe34", LOGGED_IN, MenuItypes::billList);
		on("mobe39", LOGGED_IN, MenuItypes::deleteBill);
		on("mobe01", LOGGED_IN, MenuItypes::orderInfo);
		on("mobe26", LOGGED_IN, MenuItypes::fittingCoupons);
		on("mobe36", LOGGED_IN, MenuItypes::pay);
		on("mobe38", LOGGED_IN, MenuItypes::cancel);
		on("mobe30", LOGGED_IN, MenuItypes::payInfo);
		on("mobe02", LOGGED_IN, MenuItypes::invoice);
		on("mobg03", IF_SENT, MenuItypes::invoiceTypes);
		on("mobh12", IF_SENT, MenuItypes::alsoBought);
		on("mobf12", LOGGED_IN, ShopItypes::shopByCode);
		on("mobe28", LOGGED_IN, ShopItypes::goodsByCode);
		on("mobe27", LOGGED_IN, ShopItypes::cartCoupons);
		on("mobe29", LOGGED_IN, ShopItypes::submitCart);
		on("mobl03", LOGGED_IN, ShopItypes::voucher);
		on("mobv01", LOGGED_IN, OldItypes::lifeCircle);
		on("mobv08", IF_SENT, OldItypes::allShops);
	}

	private Itypes() {
	}

	private static void on(String itype, int session, Itype handler) {
		ALL.put(itype, handler);
		SESSION.put(itype, session);
	}

	/** Login (LoginActivity's form): account and password 3DES; opens a session. */
	private static JSONObject login(Req r) throws Exception {
		JSONObject user = find("users", "phone", r.decrypted("account"));
		if (user == null) {
			return reply(false, "该手机号尚未注册！", "");
		}
		if (!user.getString("password").equals(r.decrypted("password"))) {
			return reply(false, "密码错误，请重新输入", "");
		}
		String uid = user.getString("userid");
		return reply(true, "登录成功", "").put("sesionid", StubServer.openSession(uid)).put("userid", uid)
				.put("payment", state.getString("payment"));
	}

	/** Sends a verification code to the phone: a new six-digit code kept for it. */
	private static JSONObject sendCode(Req r) throws Exception {
		String phone = r.get("mobile");
		if (phone.isEmpty()) {
			return reply(false, "请输入手机号！", "");
		}
		state.getJSONObject("codes").put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
		return reply(true, "验证码已发送", "");
	}

	/** Sets the password with the code (mobile and password 3DES): registers a new phone, resets a known one. */
	private static JSONObject setPassword(Req r) throws Exception {
		String phone = r.decrypted("mobile"), password = r.decrypted("password");
		JSONObject codes = state.getJSONObject("codes");
		if (!codes.has(phone)) {
			return reply(false, "请先获取验证码", "");
		}
		if (!codes.getString(phone).equals(r.get("valicode"))) {
			return reply(false, "验证码不正确！", "");
		}
		codes.remove(phone);
		JSONObject user = find("users", "phone", phone);
		if (user != null) {
			user.put("password", password);
			return reply(true, "密码设置成功！", "");
		}
		JSONArray users = state.getJSONArray("users");
		long id = 10001;
		for (int i = 0; i < users.length(); i++) {
			id = Math.max(id, users.getJSONObject(i).getLong("userid") + 1);
		}
		String card = "88" + phone.substring(Math.max(0, phone.length() - 8));
		users.put(new JSONObject().put("userid", String.valueOf(id)).put("phone", phone).put("password", password)
				.put("realname", "").put("idno", "").put("portrait", "").put("nocardno", card)
				.put("nocardnourl", "http://audio.acmeco.example/audio/info?para=" + card)
				.put("dimcodeurl", "http://imobile.billing.example/img/dimcode/" + card + ".png"));
		return reply(true, "注册成功！", "");
	}

	/** Version check: the newest version of the app type (mtype) if above the sent versioncode. */
	private static JSONObject version(Req r) throws Exception {
		String sent = r.get("versioncode").isEmpty() ? r.get("mver") : r.get("versioncode");
		int have = sent.matches("\\d+") ? Integer.parseInt(sent) : 0;
		String mtype = r.get("mtype").isEmpty() ? "1" : r.get("mtype");
		JSONArray versions = state.getJSONArray("versions");
		JSONObject newest = null;
		for (int i = 0; i < versions.length(); i++) {
			JSONObject v = versions.getJSONObject(i);
			if (mtype.equals(v.optString("mtype", "1")) && v.getInt("versioncode") > have
					&& (newest == null || v.getInt("versioncode") > newest.getInt("versioncode"))) {
				newest = v;
			}
		}
		if (newest == null) {
			return reply(false, "已是最新版本", "");
		}
		return reply(true, "发现新版本", "").put("versionlist", new JSONObject(newest.toString()));
	}

	/** The user's profile and pay card: portrait, realname, nocardno, nocardnourl, dimcodeurl. */
	private static JSONObject profile(Req r) throws Exception {
		JSONObject reply = reply(true, "", "");
		for (String k : new String[] { "portrait", "realname", "nocardno", "nocardnourl", "dimcodeurl" }) {
			reply.put(k, r.user.optString(k));
		}
		return reply;
	}

	/** Updates the user's realname or idno (3DES) or portrait. */
	private static JSONObject updateUser(Req r) throws Exception {
		boolean changed = false;
		for (String k : new String[] { "realname", "idno", "portrait" }) {
			if (!r.get(k).isEmpty()) {
				r.user.put(k, k.equals("portrait") ? r.get(k) : r.decrypted(k));
				changed = true;
			}
		}
		return changed ? reply(true, "修改成功", "") : reply(false, "没有要修改的内容", "");
	}
}
