package com.renritra.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's servers (every host in stubs/hosts): answers mobile.do over HTTP on
 * port 80 and HTTPS on 443 (certificate for api.example and upload.example) from a state loaded from
 * stubs/server/seed.json. The itypes are in {@link Itypes}; the audio host's sounds (/audio/info)
 * come from {@link ShopItypes#sound}. Its static state lives in the class
 * loader that calls start(), that is one Robolectric sandbox.
 */
public final class StubServer {
	private static final String SEED = "stubs/server/seed.json", KEY_STORE = "stubs/server/server.p12";
	private static final char[] STORE_PASSWORD = "stubserver".toCharArray();
	private static HttpServer http;
	static JSONObject state;
	/** The last request of each itype: "http" or "https", a space, and its raw query. */
	private static final Map<String, String> lastRequests = new ConcurrentHashMap<>();

	private StubServer() {
	}

	/** Starts both listeners once and loads the seed. */
	public static synchronized void start() {
		if (http != null) {
			return;
		}
		reset();
		try {
			// The app's hosts are looked up once here and stay cached (sun.net.inetaddr.ttl=-1): a
			// lookup interrupted on a Volley thread would leave a name unknown for a while.
			for (String line : Files.readAllLines(Paths.get(System.getProperty("jdk.net.hosts.file")))) {
				if (line.matches("[0-9].*")) {
					InetAddress.getAllByName(line.trim().split("\\s+")[1]);
				}
			}
			// The address the hosts file gives the app's hosts (127.0.0.1 in stubs/hosts).
			InetAddress address = InetAddress.getByName("api.example");
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(KEY_STORE)) {
				keys.load(in, STORE_PASSWORD);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, STORE_PASSWORD);
			// The JVM's first provider: SunJSSE, or Conscrypt under Robolectric (SunJSSE fails there).
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer s = HttpsServer.create(new InetSocketAddress(address, 443), 0);
			s.setHttpsConfigurator(new HttpsConfigurator(ssl));
			HttpServer h = HttpServer.create(new InetSocketAddress(address, 80), 0);
			h.createContext("/", StubServer::handle);
			s.createContext("/", StubServer::handle);
			// Started from a daemon thread, so their dispatcher threads are daemons and never hold the JVM.
			Thread starter = new Thread(() -> {
				h.start();
				s.start();
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
			http = h;
			PushServer.start();
		} catch (IOException | GeneralSecurityException | InterruptedException e) {
			throw new IllegalStateException("stub server: " + e, e);
		}
	}

	/** Reloads the seed state: users, sessions, codes and the rest start over. */
	public static synchronized void reset() {
		try {
			state = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
			lastRequests.clear();
			PushServer.reset();
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("stub server seed: " + e, e);
		}
	}

	/** The live state (the seed's collections plus sessions and codes). */
	public static synchronized JSONObject state() {
		return state;
	}

	/** The verification code mobr03 made for this phone and mobr04 has not used yet, or null. */
	public static synchronized String lastCode(String phone) {
		return state.optJSONObject("codes").optString(phone, null);
	}

	/** How the last request of this itype came: "http" or "https", a space, and its raw query. */
	public static String lastRequest(String itype) {
		return lastRequests.get(itype);
	}

	/** The user with this phone (live record), or null. */
	public static synchronized JSONObject user(String phone) {
		return find("users", "phone", phone);
	}

	/** Opens a session for the user with this phone, as mobf17 does, and returns its id. */
	public static synchronized String newSession(String phone) {
		try {
			return openSession(user(phone).getString("userid"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static String openSession(String userid) throws JSONException {
		String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		state.getJSONObject("sessions").put(id, userid);
		return id;
	}

	/** The first record of the collection whose field has this value, or null. */
	static JSONObject find(String collection, String field, String value) {
		JSONArray list = state.optJSONArray(collection);
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			if (o != null && o.optString(field).equals(value)) {
				return o;
			}
		}
		return null;
	}

	static JSONObject reply(boolean result, String msg, String msgcode) {
		try {
			return new JSONObject().put("result", result).put("msg", msg).put("msgcode", msgcode);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		JSONObject reply;
		try {
			if ("/audio/info".equals(ex.getRequestURI().getPath())) {
				ShopItypes.sound(ex);
				return;
			}
			if (ex.getRequestURI().getPath().startsWith("/img/dimcode/")) {
				QuickItypes.dimcode(ex);
				return;
			}
			if (ex.getRequestURI().getPath().startsWith("/img/portrait/")) {
				MenuItypes.portraitImage(ex);
				return;
			}
			if (!"/mobile.do".equals(ex.getRequestURI().getPath())) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			Map<String, String> params = new HashMap<>(), plusKept = new HashMap<>();
			parse(ex.getRequestURI().getRawQuery(), true, params, plusKept);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && (type.startsWith("application/x-www-form-urlencoded") || type.startsWith("multipart/form-data"))) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = ex.getRequestBody().read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
				if (type.startsWith("multipart/")) {
					multipart(new String(body.toByteArray(), StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9), params, plusKept);
				} else {
					parse(new String(body.toByteArray(), StandardCharsets.UTF_8), false, params, plusKept);
				}
			}
			lastRequests.put(String.valueOf(params.get("itype")), (ex instanceof HttpsExchange ? "https " : "http ") + ex.getRequestURI().getRawQuery());
			reply = answer(params, plusKept);
		} catch (Exception e) {
			e.printStackTrace();
			reply = reply(false, "服务器内部错误", "");
		}
		byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(out);
		}
	}

	/**
	 * The app writes some values into the URL unencoded (Base64 keeps its '+') and others
	 * URL-encoded; plusKept holds the query's values with '+' kept, for the sign check. A value
	 * "null" is String.format's text for an absent user or session id, which the sign skips.
	 */
	private static void parse(String text, boolean query, Map<String, String> params, Map<String, String> plusKept) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String raw = eq < 0 ? "" : pair.substring(eq + 1), name = decode(eq < 0 ? pair : pair.substring(0, eq));
			String value = decode(raw);
			if (!"null".equals(value)) {
				params.put(name, value);
				plusKept.put(name, query ? decode(raw.replace("+", "%2B")) : value);
			}
		}
	}

	/** multipart/form-data: text parts as UTF-8; a file part's bytes as ISO-8859-1 text, left out of the sign. */
	private static void multipart(String body, String boundary, Map<String, String> params, Map<String, String> plusKept) {
		for (String part : body.split(Pattern.quote("--" + boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (head > 0 && name.find() && name.start() < head && part.endsWith("\r\n")) {
				String value = part.substring(head + 4, part.length() - 2);
				if (part.lastIndexOf("filename=", head) < 0) {
					value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
					plusKept.put(name.group(1), value);
				}
				params.put(name.group(1), value);
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException | IOException e) {
			return s;
		}
	}

	private static synchronized JSONObject answer(Map<String, String> params, Map<String, String> plusKept) throws Exception {
		String sign = params.get("sign");
		if (sign != null && !sign.equalsIgnoreCase(sign(params)) && !sign.equalsIgnoreCase(sign(plusKept))) {
			return reply(false, "签名错误", "");
		}
		String itype = params.get("itype");
		Itypes.Itype handler = itype == null ? null : Itypes.ALL.get(itype);
		if (handler == null) {
			return reply(false, "未知接口", "");
		}
		Req req = new Req(params);
		int session = Itypes.SESSION.getOrDefault(itype, Itypes.PUBLIC);
		String uid = req.get("userid");
		if (session == Itypes.LOGGED_IN || session == Itypes.IF_SENT && !uid.isEmpty()) {
			if (uid.isEmpty() || !uid.equals(state.getJSONObject("sessions").optString(req.get("sessionid")))) {
				return reply(false, "登录已失效，请重新登录！", "MOBH10");
			}
			req.user = find("users", "userid", uid);
		}
		try {
			return handler.answer(req);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return reply(false, "参数错误", "");
		}
	}

	/** RequestSigner's sign: MD5 of key + sorted non-blank names and values + key, upper hex. */
	private static String sign(Map<String, String> params) throws GeneralSecurityException {
		StringBuilder text = new StringBuilder("YOUR_SIGN_KEY");
		for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
			if (!e.getKey().equals("sign") && !e.getKey().trim().isEmpty() && !e.getValue().trim().isEmpty()) {
				text.append(e.getKey()).append(e.getValue());
			}
		}
		byte[] md5 = MessageDigest.getInstance("MD5").digest(text.append("YOUR_SIGN_KEY").toString().getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : md5) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}

	/** One mobile.do request: its parameters and, for itypes with a session, its user. */
	static final class Req {
		final Map<String, String> params;
		JSONObject user;

		Req(Map<String, String> params) {
			this.params = params;
		}

		/** The parameter, or "" when absent. */
		String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** A field TripleDesCipher encrypted; '+' may arrive as ' ' from an unencoded URL. */
		String decrypted(String name) throws GeneralSecurityException {
			String v = get(name);
			if (v.isEmpty()) {
				return v;
			}
			Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("REPLACE_WITH_24_BYTE_KEY".getBytes(StandardCharsets.US_ASCII), "DESede"),
					new IvParameterSpec("01234567".getBytes(StandardCharsets.US_ASCII)));
			return new String(c.doFinal(Base64.getMimeDecoder().decode(v.replace(' ', '+'))), StandardCharsets.UTF_8);
		}
	}
}
