package com.renritra.stubserver;

import static com.renritra.stubserver.StubServer.find;
import static com.renritra.stubserver.StubServer.state;

import org.eclipse.jetty.io.bio.SocketEndPoint;
import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketBuffers;
import org.eclipse.jetty.websocket.WebSocketConnectionRFC6455;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's push server: a Jetty 8 websocket server (jetty-websocket's RFC 6455
 * connection on a socket of its own) on the stand-in's address, port 8091 (url()). It takes the client's login (tp L, a session of the HTTP stand-in), beacon and audio
 * location reports (tp B, tp W, answered "Y") and acknowledgements (tp F), and sends a logged-in
 * user the pushes that follow from the stand-in's state (push, bill, invoice, giveCoupon) and those a
 * run sends for a shop device (swipeCard, arrive, checkout, transcode, leave). A push to a user who
 * is not logged in waits for the login.
 */
public final class PushServer {
	static final int PORT = 8091;
	private static String url;
	private static final Map<String, Link> online = new HashMap<>();
	private static final Map<String, List<String>> waiting = new HashMap<>();
	private static final Set<String> acknowledged = new HashSet<>();
	private static final List<JSONObject> reports = new ArrayList<>();

	private PushServer() {
	}

	/** Starts the server once; StubServer.start() calls it. */
	static synchronized void start() {
		if (url != null) {
			return;
		}
		try {
			InetAddress address = InetAddress.getByName("api.example");
			ServerSocket listener = new ServerSocket(PORT, 50, address);
			daemon(() -> {
				try {
					for (;;) {
						Socket client = listener.accept();
						daemon(() -> serve(client));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			});
			url = "ws://" + address.getHostAddress() + ":" + PORT + "/push";
		} catch (IOException e) {
			throw new IllegalStateException("push server: " + e, e);
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	/** The HTTP upgrade of one client (RFC 6455), then Jetty's websocket connection reads its frames until it closes. */
	private static void serve(Socket socket) {
		try {
			InputStream in = socket.getInputStream();
			StringBuilder head = new StringBuilder();
			for (int c; head.indexOf("\r\n\r\n") < 0 && (c = in.read()) >= 0;) {
				head.append((char) c);
			}
			Matcher key = Pattern.compile("(?i)Sec-WebSocket-Key:\\s*(\\S+)").matcher(head);
			if (!key.find()) {
				socket.close();
				return;
			}
			socket.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
					+ "Sec-WebSocket-Accept: " + WebSocketConnectionRFC6455.hashKey(key.group(1)) + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			SocketEndPoint end = new SocketEndPoint(socket);
			Link link = new Link();
			WebSocketConnectionRFC6455 connection = new WebSocketConnectionRFC6455(link, end, new WebSocketBuffers(8192),
					System.currentTimeMillis(), 0, null, Collections.emptyList(), 13);
			link.onOpen(connection.getConnection());
			while (end.isOpen() && !end.isInputShutdown()) {
				connection.handle();
			}
			end.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The address a run gives the app (PushReceiver.setServerUrl). */
	public static String url() {
		return url;
	}

	/** Sends the user this push (msgtype, title and its fields) with a new uuid; returns the uuid. */
	public static synchronized String push(String userid, JSONObject message) {
		String uuid = UUID.randomUUID().toString();
		put(message, "uuid", uuid);
		Link link = online.get(userid);
		if (link == null || !link.send(message.toString())) {
			waiting.computeIfAbsent(userid, k -> new ArrayList<>()).add(message.toString());
		}
		return uuid;
	}

	/** A bill made for the order: its user gets "bill" with the order id, take method and stype (2 for a hotel). */
	public static String bill(String orderid) {
		JSONObject order, entity;
		synchronized (StubServer.class) {
			order = find("orders", "orderid", orderid);
			entity = find("entities", "shopentityid", order.optString("shopentityid"));
		}
		return push(order.optString("userid"), message("bill", "您有一张新账单", "billid", orderid,
				"take", String.valueOf(order.optInt("takemethod")), "stype", entity.optString("shopentitytype")));
	}

	/** The invoice of the order is done: the order is marked invoiced and its user gets "invoice". */
	public static String invoice(String orderid) {
		JSONObject order;
		synchronized (StubServer.class) {
			order = find("orders", "orderid", orderid);
			put(order, "isinvoiced", "Y");
		}
		return push(order.optString("userid"), message("invoice", "您的发票已开具，请到收银台领取"));
	}

	/** The shop gives the user a coupon: a new usercoupons record and "fav" (btype C). */
	public static String giveCoupon(String userid, String couponid) {
		JSONObject coupon;
		synchronized (StubServer.class) {
			coupon = find("coupons", "couponid", couponid);
			try {
				state.getJSONArray("usercoupons").put(new JSONObject().put("couponuserid", "UC" + UUID.randomUUID().toString().substring(0, 8))
						.put("userid", userid).put("couponid", couponid).put("couponstatus", 0));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return push(userid, message("fav", "送您一张优惠券：" + coupon.optString("couponname"), "btype", "C"));
	}

	/** The shop's register sends the order's bill code ("b" and the order id) to its user: "transcode". */
	public static String transcode(String orderid) {
		return push(userid(orderid), message("transcode", "您的账单码已送达", "url", "b" + orderid));
	}

	/** The exit let the order's user out: "leave". */
	public static String leave(String orderid) {
		return push(userid(orderid), message("leave", "欢迎再次光临", "billid", orderid));
	}

	private static String userid(String orderid) {
		synchronized (StubServer.class) {
			return find("orders", "orderid", orderid).optString("userid");
		}
	}

	/** A card swiped at a shop's reader (type "A" member card, "D" exit check). */
	public static String swipeCard(String userid, String scardno, String type) {
		return push(userid, message("swipecard", "刷卡成功", "scardno", scardno, "type", type));
	}

	/** The user arrived at the shop entity: "posin" with its shop, entity and pictures. */
	public static String arrive(String userid, String shopentityid) {
		JSONObject entity, shop;
		synchronized (StubServer.class) {
			entity = find("entities", "shopentityid", shopentityid);
			shop = find("shops", "shopid", entity.optString("shopid"));
		}
		return push(userid, message("posin", "欢迎光临" + entity.optString("shopentityname"), "Sid", shop.optString("shopid"),
				"Eid", shopentityid, "url", shop.optString("shoplogo")));
	}

	/** The hotel desk checked the user out: "checkout". */
	public static String checkout(String userid) {
		return push(userid, message("checkout", "前台已为您办理退房，请确认账单"));
	}

	/** The location reports (tp B and W) received since the last reset, oldest first. */
	public static synchronized List<JSONObject> reports() {
		return new ArrayList<>(reports);
	}

	public static synchronized boolean acknowledged(String uuid) {
		return acknowledged.contains(uuid);
	}

	/** Whether the user is logged in on an open link. */
	public static synchronized boolean online(String userid) {
		Link link = online.get(userid);
		return link != null && link.connection.isOpen();
	}

	/** Forgets the waiting pushes, acknowledgements and reports (StubServer.reset). */
	static synchronized void reset() {
		waiting.clear();
		acknowledged.clear();
		reports.clear();
	}

	/** A push: msgtype, title, then field names and values. */
	static JSONObject message(String msgtype, String title, String... fields) {
		JSONObject m = new JSONObject();
		put(m, "msgtype", msgtype);
		put(m, "title", title);
		for (int i = 0; i < fields.length; i += 2) {
			put(m, fields[i], fields[i + 1]);
		}
		return m;
	}

	private static void put(JSONObject o, String name, String value) {
		try {
			o.put(name, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The login is taken when uid and sid make a session of the HTTP stand-in; else the link is closed. */
	private static void received(Link link, String text) throws JSONException {
		JSONObject m = new JSONObject(text);
		String tp = m.optString("tp"), uid = m.optString("uid");
		boolean valid = false;
		if (tp.equals("L")) {
			synchronized (StubServer.class) {
				valid = !uid.isEmpty() && uid.equals(state.getJSONObject("sessions").optString(m.optString("sid")));
			}
		}
		synchronized (PushServer.class) {
			if (tp.equals("L") && !valid) {
				link.connection.close();
			} else if (tp.equals("L")) {
				online.put(uid, link);
				link.send("{\"title\":\"success\",\"msgtype\":\"login\"}");
				List<String> queued = waiting.remove(uid);
				for (int i = 0; queued != null && i < queued.size(); i++) {
					link.send(queued.get(i));
				}
			} else if (tp.equals("F")) {
				acknowledged.add(m.optString("uuid"));
			} else if (tp.equals("B") || tp.equals("W")) {
				reports.add(m);
				link.send("Y");
			}
		}
	}

	/** One client's link. */
	private static final class Link implements WebSocket.OnTextMessage {
		Connection connection;

		@Override
		public void onOpen(Connection c) {
			connection = c;
		}

		@Override
		public void onClose(int code, String message) {
		}

		@Override
		public void onMessage(String data) {
			try {
				received(this, data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		boolean send(String text) {
			try {
				connection.sendMessage(text);
				return true;
			} catch (IOException e) {
				return false;
			}
		}
	}
}
