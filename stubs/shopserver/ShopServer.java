/*
 * Answers every request the app makes from data held in memory. main reads the JSON data file once
 * and fills the route table, then accepts connections on the loopback address and gives each one a
 * daemon thread that reads requests, switches to TLS after CONNECT and hands each request to
 * dispatch. dispatch picks a handler by path (image hosts, /download/ and web pages get fixed
 * answers) and runs it under one shared lock, so handlers see and change the data one at a time.
 * Changes are never written back to the data file, so a restart brings its contents back. Unlike a
 * live shop, no path marks an order paid or shipped or lets a seller answer an after-sale request,
 * so those states come only from the data file.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import shopserver.ShopServer.Req;

/**
 * Stands in for the shop's servers (www.shop.example, www.mall.example, www.store.example, image.*.example, ...),
 * which can't be had. It is an HTTP forward proxy on 127.0.0.1 that serves every request itself: absolute-form
 * requests for http, CONNECT plus TLS (the certificate from make-cert.sh) for https. The shop's state comes from
 * shop-data.json beside this file and lives in memory; each path the app calls does its work on it and answers in
 * the JSON shape the calling screen reads. SMS codes go to TARGET_DIR/sms-codes.txt, each request line to
 * TARGET_DIR/shop-server.log.
 * Usage: java -cp GSON_ON_CLASS_PATH stubs/shopserver/ShopServer.java PORT TARGET_DIR [DATA_FILE]
 */
public class ShopServer {

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** A ready response: status, type, body and extra headers. Handlers may return one instead of JSON. */
	static class Resp {
		int status = 200;
		String type;
		byte[] body;
		Map<String, String> headers = new LinkedHashMap<>();

		Resp(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	/** One parsed request: parameters from the query, the form body or the multipart body (files: name and size). */
	static class Req {
		String method, scheme, host, path;
		Map<String, String> headers = new HashMap<>();
		Map<String, List<String>> params = new LinkedHashMap<>();
		List<JsonObject> files = new ArrayList<>();
		/** The JSESSIONID cookie the request came with, and the one a login hands out. */
		String sessionId, newSession;

		String p(String name) {
			List<String> v = params.get(name);
			return v == null || v.isEmpty() ? null : v.get(0);
		}

		String p(String name, String def) {
			String v = p(name);
			return v == null || v.isEmpty() ? def : v;
		}

		List<String> all(String name) {
			return params.getOrDefault(name, new ArrayList<>());
		}

		int i(String name, int def) {
			try {
				return Integer.parseInt(p(name).trim());
			} catch (Exception e) {
				return def;
			}
		}
	}

	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	static final Map<String, Handler> ROUTES = new LinkedHashMap<>();
	static final Object LOCK = new Object();
	static Path target;
	static JsonObject db;
	static SSLSocketFactory ssl;
	static byte[] png;

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		target = Paths.get(args.length > 1 ? args[1] : "target");
		Files.createDirectories(target);
		Path data = Paths.get(args.length > 2 ? args[2] : "stubs/shopserver/shop-data.json");
		db = JsonParser.parseString(Files.readString(data, StandardCharsets.UTF_8)).getAsJsonObject();
		ssl = sslFactory(target.resolve("shop-keystore.p12"));
		png = placeholderPng();
		Routes.register();
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		log("shop stand-in listening on 127.0.0.1:" + port);
		System.out.println("shop stand-in listening on 127.0.0.1:" + port + ", log in " + target.resolve("shop-server.log"));
		while (true) {
			Socket s = server.accept();
			Thread t = new Thread(() -> serve(s), "shop-" + s.getPort());
			t.setDaemon(true);
			t.start();
		}
	}

	static SSLSocketFactory sslFactory(Path keystore) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keystore)) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, new SecureRandom());
		return ctx.getSocketFactory();
	}

	static byte[] placeholderPng() throws IOException {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 16; y++)
			for (int x = 0; x < 16; x++)
				img.setRGB(x, y, 0xE8A33D);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- connection handling

	/** Buffered reader over a socket stream that hands back what it read ahead (for the TLS switch). */
	static class In {
		final InputStream in;
		byte[] buf = new byte[16384];
		int pos, len;

		In(InputStream in) {
			this.in = in;
		}

		int read() throws IOException {
			if (pos == len) {
				len = in.read(buf, 0, buf.length);
				pos = 0;
				if (len <= 0) {
					len = 0;
					return -1;
				}
			}
			return buf[pos++] & 0xff;
		}

		String line() throws IOException {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			int c;
			while ((c = read()) != -1 && c != '\n')
				b.write(c);
			if (c == -1 && b.size() == 0)
				return null;
			String s = b.toString(StandardCharsets.ISO_8859_1);
			return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
		}

		byte[] bytes(int n) throws IOException {
			byte[] out = new byte[n];
			for (int i = 0; i < n; i++) {
				int c = read();
				if (c < 0)
					throw new IOException("body cut short");
				out[i] = (byte) c;
			}
			return out;
		}

		InputStream rest() {
			return new ByteArrayInputStream(buf, pos, len - pos);
		}
	}

	static void serve(Socket s) {
		try (Socket sock = s) {
			In in = new In(sock.getInputStream());
			OutputStream out = sock.getOutputStream();
			String scheme = "http", host = null;
			while (true) {
				String line = in.line();
				if (line == null)
					return;
				if (line.isEmpty())
					continue;
				String[] parts = line.split(" ");
				Map<String, String> headers = readHeaders(in);
				if (parts[0].equals("CONNECT")) {
					host = parts[1].replaceAll(":\\d+$", "");
					out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
					Socket tls = ssl.createSocket(sock, in.rest(), true);
					in = new In(tls.getInputStream());
					out = tls.getOutputStream();
					scheme = "https";
					continue;
				}
				Req r = new Req();
				r.method = parts[0];
				r.scheme = scheme;
				r.headers = headers;
				String uri = parts.length > 1 ? parts[1] : "/";
				if (uri.startsWith("http://") || uri.startsWith("https://")) {
					URI u = URI.create(uri);
					r.scheme = u.getScheme();
					r.host = u.getHost();
					uri = u.getRawPath() + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery());
				} else {
					r.host = host != null ? host : headers.getOrDefault("host", "").replaceAll(":\\d+$", "");
				}
				int q = uri.indexOf('?');
				r.path = q < 0 ? uri : uri.substring(0, q);
				if (r.path.isEmpty())
					r.path = "/";
				if (q >= 0)
					parseForm(uri.substring(q + 1), r.params);
				if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
					out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
				}
				byte[] body = readBody(in, headers);
				log(r.method + " " + r.scheme + "://" + r.host + uri + (body.length > 0 ? "  [" + body.length + " bytes]" : ""));
				parseBody(r, body);
				Resp resp = dispatch(r);
				boolean close = "close".equalsIgnoreCase(headers.get("connection")) || line.endsWith("HTTP/1.0");
				write(out, resp, close, r.method.equals("HEAD"));
				if (close)
					return;
			}
		} catch (Exception e) {
			if (!(e instanceof IOException))
				e.printStackTrace();
		}
	}

	static Map<String, String> readHeaders(In in) throws IOException {
		Map<String, String> h = new HashMap<>();
		String l;
		while ((l = in.line()) != null && !l.isEmpty()) {
			int c = l.indexOf(':');
			if (c > 0)
				h.put(l.substring(0, c).trim().toLowerCase(Locale.ROOT), l.substring(c + 1).trim());
		}
		return h;
	}

	static byte[] readBody(In in, Map<String, String> h) throws IOException {
		if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			while (true) {
				String size = in.line();
				if (size == null)
					throw new IOException("chunk cut short");
				int n = Integer.parseInt(size.split(";")[0].trim(), 16);
				if (n == 0) {
					while (true) {
						String t = in.line();
						if (t == null || t.isEmpty())
							break;
					}
					return b.toByteArray();
				}
				b.write(in.bytes(n));
				in.line();
			}
		}
		String cl = h.get("content-length");
		return cl == null ? new byte[0] : in.bytes(Integer.parseInt(cl.trim()));
	}

	static void parseForm(String s, Map<String, List<String>> into) {
		for (String kv : s.split("&")) {
			if (kv.isEmpty())
				continue;
			int e = kv.indexOf('=');
			String k = URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), StandardCharsets.UTF_8);
			String v = e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8);
			into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		}
	}

	static void parseBody(Req r, byte[] body) {
		String type = r.headers.getOrDefault("content-type", "");
		if (type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
				int he = part.indexOf("\r\n\r\n");
				if (he < 0)
					continue;
				String head = part.substring(0, he);
				String content = part.substring(he + 4);
				if (content.endsWith("\r\n"))
					content = content.substring(0, content.length() - 2);
				String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
				if (head.contains("filename=")) {
					JsonObject f = new JsonObject();
					f.addProperty("name", name);
					f.addProperty("fileName", head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
					f.addProperty("size", content.length());
					r.files.add(f);
				} else {
					r.params.computeIfAbsent(name, x -> new ArrayList<>())
							.add(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
		} else if (body.length > 0 && !type.startsWith("application/json")) {
			parseForm(new String(body, StandardCharsets.UTF_8), r.params);
		}
		String cookie = r.headers.getOrDefault("cookie", "");
		for (String c : cookie.split(";")) {
			String[] kv = c.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals("JSESSIONID"))
				r.sessionId = kv[1];
		}
	}

	static Resp dispatch(Req r) {
		try {
			String h = r.host == null ? "" : r.host;
			// Every host starting with image. or img. gets the same 16x16 single-colour PNG,
			// whatever the path, where a real image server returns the picture the path names; so
			// goods images, avatars and uploaded pictures all look alike in the app.
			if (h.startsWith("image.") || h.startsWith("img."))
				return new Resp(200, "image/png", png);
			if (r.path.startsWith("/download/")) // the update's package: an empty archive, which the app's install check refuses
				return new Resp(200, "application/vnd.android.package-archive", new byte[] { 'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
			Handler handler = ROUTES.get(r.path);
			if (handler == null && (r.path.startsWith("/m/") || r.path.matches(".*\\.html?$") || r.path.equals("/")))
				handler = ShopServer::html;
			if (handler == null)
				return json(404, Routes.fail("接口不存在：" + r.path));
			Object o;
			synchronized (LOCK) {
				o = handler.handle(r);
			}
			Resp resp = o instanceof Resp ? (Resp) o : json(200, o);
			if (r.newSession != null)
				resp.headers.put("Set-Cookie", "JSESSIONID=" + r.newSession + "; Path=/");
			return resp;
		} catch (Exception e) {
			e.printStackTrace();
			return json(500, Routes.fail("服务器错误：" + e));
		}
	}

	static Resp json(int status, Object o) {
		return new Resp(status, "application/json;charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	/** The shop's web pages (goods introductions, help, activity pages) as one small HTML page each. */
	static Resp html(Req r) {
		String title = "商城";
		String text = r.scheme + "://" + r.host + r.path;
		String gid = r.p("goodsId", r.p("id"));
		JsonObject g = gid == null ? null : Routes.goods(gid);
		if (g != null) {
			title = g.get("goodsName").getAsString();
			text = Routes.s(g, "goodsBody", Routes.s(g, "goodsSubtitle", title));
		} else if (r.path.startsWith("/m/activity/")) {
			title = "活动专区";
			text = "夏日焕新季，全场满减进行中。";
		} else if (r.path.startsWith("/m/coupon/")) {
			title = "领券中心";
			text = "新人专享优惠券已放入您的账户，下单时可直接使用。";
		} else if (r.path.contains("faq")) {
			title = "常见问题";
			text = "购物、支付、配送与售后的常见问题。";
		} else if (r.path.contains("contract")) {
			title = "用户协议";
			text = "使用本商城即表示同意本协议。";
		}
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1><p>" + esc(text) + "</p><img src=\"http://image.shop.example/upload/page.png\"></body></html>";
		return new Resp(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void write(OutputStream out, Resp resp, boolean close, boolean head) throws IOException {
		StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(resp.status).append(resp.status == 200 ? " OK" : resp.status == 404 ? " Not Found" : " Error").append("\r\n");
		sb.append("Content-Type: ").append(resp.type).append("\r\n");
		sb.append("Content-Length: ").append(resp.body.length).append("\r\n");
		for (Map.Entry<String, String> h : resp.headers.entrySet())
			sb.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
		sb.append(close ? "Connection: close\r\n" : "Connection: keep-alive\r\n").append("\r\n");
		out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		if (!head)
			out.write(resp.body);
		out.flush();
	}

	static synchronized void log(String line) {
		append("shop-server.log", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + line + "\n");
	}

	static synchronized void append(String file, String text) {
		try {
			Files.writeString(target.resolve(file), text, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

/**
 * The shop's paths: each handler works on the in-memory data (ShopServer.db, loaded from shop-data.json) and answers
 * with the field names of the entity classes the calling screen reads (ResultVo: result 1 = ok, msg, list).
 */
class Routes {
	static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
	/** Codes sent by "SMS": key codeType + ":" + mobile. */
	static final Map<String, String> CODES = new ConcurrentHashMap<>();
	static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
	static final SecureRandom RANDOM = new SecureRandom();
	static final String MOBILE = "^1[3-9]\\d{9}$";
	/** Relative times in the data file (pay deadlines, the flash sale) count from the start of the server. */
	static final long STARTED = System.currentTimeMillis();

	// ------------------------------------------------------------ data helpers

	static JsonArray arr(String k) {
		if (!ShopServer.db.has(k))
			ShopServer.db.add(k, new JsonArray());
		return ShopServer.db.getAsJsonArray(k);
	}

	static List<JsonObject> all(String k) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : arr(k))
			out.add(e.getAsJsonObject());
		return out;
	}

	static JsonObject find(String k, String field, String v) {
		if (v == null)
			return null;
		for (JsonObject o : all(k))
			if (v.equals(s(o, field)))
				return o;
		return null;
	}

	static String s(JsonObject o, String k) {
		return s(o, k, null);
	}

	static String s(JsonObject o, String k, String def) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? def : e.getAsString();
	}

	static double d(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsDouble();
	}

	static int i(JsonObject o, String k) {
		return (int) d(o, k);
	}

	static boolean b(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e != null && !e.isJsonNull() && e.getAsBoolean();
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String nextId(String k, String field) {
		long max = 0;
		for (JsonObject o : all(k)) {
			try {
				max = Math.max(max, Long.parseLong(s(o, field).replaceAll("\\D", "")));
			} catch (Exception e) {
				// ids without digits do not count
			}
		}
		return String.valueOf(max + 1);
	}

	static synchronized String now() {
		return TIME.format(new Date());
	}

	static synchronized long millis(String time) {
		if (time == null || time.isEmpty())
			return 0;
		try {
			return (time.length() > 10 ? TIME : DAY).parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	static List<String> ids(String joined) {
		List<String> out = new ArrayList<>();
		if (joined != null)
			for (String p : joined.split(","))
				if (!p.trim().isEmpty())
					out.add(p.trim());
		return out;
	}

	static <T> List<T> page(List<T> list, int pageNo, int pageSize) {
		int from = Math.max(0, (pageNo - 1) * pageSize);
		return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + pageSize));
	}

	// ------------------------------------------------------------ answers

	static JsonObject res(int result, String msg, List<? extends JsonElement> list) {
		JsonObject o = new JsonObject();
		o.addProperty("result", result);
		o.addProperty("msg", msg);
		JsonArray a = new JsonArray();
		if (list != null)
			for (JsonElement e : list)
				a.add(e);
		o.add("list", a);
		return o;
	}

	static JsonObject ok(String msg, List<? extends JsonElement> list) {
		return res(1, msg, list);
	}

	static JsonObject ok(List<? extends JsonElement> list) {
		return res(1, "", list);
	}

	static JsonObject ok(String msg, JsonElement one) {
		List<JsonElement> l = new ArrayList<>();
		l.add(one);
		return res(1, msg, l);
	}

	static JsonObject fail(String msg) {
		return res(0, msg, null);
	}

	static JsonObject needLogin(int code) {
		return res(code, "请先登录", null);
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int n = 0; n + 1 < kv.length; n += 2) {
			Object v = kv[n + 1];
			String k = (String) kv[n];
			if (v == null)
				o.add(k, com.google.gson.JsonNull.INSTANCE);
			else if (v instanceof JsonElement)
				o.add(k, (JsonElement) v);
			else if (v instanceof Number)
				o.addProperty(k, (Number) v);
			else if (v instanceof Boolean)
				o.addProperty(k, (Boolean) v);
			else
				o.addProperty(k, v.toString());
		}
		return o;
	}

	static JsonArray jarr(List<? extends JsonElement> l) {
		JsonArray a = new JsonArray();
		for (JsonElement e : l)
			a.add(e);
		return a;
	}

	// ------------------------------------------------------------ members and sessions

	/** The member of the request: the session of the JSESSIONID cookie, else the member id the app sends. */
	static JsonObject member(Req r) {
		if (r.sessionId != null && SESSIONS.containsKey(r.sessionId))
			return find("members", "memberId", SESSIONS.get(r.sessionId));
		for (String k : new String[] { "memberId", "memberid", "buyerId", "userId" }) {
			JsonObject m = find("members", "memberId", r.p(k));
			if (m != null)
				return m;
		}
		return null;
	}

	static JsonObject memberByName(String name) {
		if (name == null || name.isEmpty())
			return null;
		for (JsonObject m : all("members"))
			if (name.equals(s(m, "memberName")) || name.equals(s(m, "memberMobile")))
				return m;
		return null;
	}

	static JsonObject login(Req r, JsonObject m) {
		String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
		SESSIONS.put(sid, s(m, "memberId"));
		r.newSession = sid;
		JsonObject u = userVo(m);
		u.addProperty("sessionId", sid);
		return u;
	}

	static int countOrders(String memberId, String... states) {
		int n = 0;
		for (JsonObject o : all("orders"))
			if (memberId.equals(s(o, "memberId")) && !b(o, "deleted") && java.util.Arrays.asList(states).contains(s(o, "orderState")))
				n++;
		return n;
	}

	static JsonObject userVo(JsonObject m) {
		String id = s(m, "memberId");
		int favGoods = 0, favStores = 0;
		for (JsonObject f : all("favourites"))
			if (id.equals(s(f, "memberId"))) {
				if ("1".equals(s(f, "favType")))
					favGoods++;
				else
					favStores++;
			}
		int toReview = 0;
		for (JsonObject o : all("orders"))
			if (id.equals(s(o, "memberId")) && !b(o, "deleted") && "40".equals(s(o, "orderState")) && "0".equals(s(o, "evaluationStatus")))
				toReview++;
		long birthday = millis(s(m, "memberBirthday"));
		return obj("memberId", id, "memberName", s(m, "memberName"), "memberTruename", s(m, "memberTruename", ""),
				"memberAvatar", s(m, "memberAvatar"), "memberSex", s(m, "memberSex", "0"),
				"memberBirthday", birthday == 0 ? null : String.valueOf(birthday), "memberEmail", s(m, "memberEmail", ""),
				"memberMobile", s(m, "memberMobile", ""), "memberAreainfo", s(m, "memberAreainfo", ""), "memberPoints", s(m, "memberPoints", "0"),
				"availablePredeposit", round(d(m, "availablePredeposit")), "favGoodsCount", String.valueOf(favGoods),
				"favStoreCount", String.valueOf(favStores), "noPayOrder", String.valueOf(countOrders(id, "10", "11", "12")),
				"noFilledOrder", String.valueOf(countOrders(id, "20", "21", "22", "23")), "noReceiveOrder", String.valueOf(countOrders(id, "30")),
				"finishOrder", String.valueOf(toReview), "hasPass", i(m, "hasPass"), "sessionId", null,
				"memberNameCode", s(m, "memberNameCode"), "memberIMPass", s(m, "memberIMPass"));
	}

	/** Writes a code the real server would send by SMS to TARGET_DIR/sms-codes.txt: phone, type, code. */
	static String sendSms(String mobile, String type) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		CODES.put(type + ":" + mobile, code);
		ShopServer.append("sms-codes.txt", mobile + " " + type + " " + code + "\n");
		return code;
	}

	static boolean codeOk(String type, String mobile, String code) {
		return code != null && !code.isEmpty() && code.equals(CODES.get(type + ":" + mobile));
	}

	static JsonObject newMember(String name, String mobile, String password) {
		String id = nextId("members", "memberId");
		JsonObject m = obj("memberId", id, "memberName", name, "password", password == null ? "" : password, "memberTruename", "",
				"memberAvatar", null, "memberSex", "0", "memberBirthday", "", "memberEmail", "", "memberMobile", mobile == null ? "" : mobile,
				"memberAreainfo", "", "memberPoints", "0", "availablePredeposit", 0.0, "memberNameCode", "im_" + name,
				"memberIMPass", Long.toHexString(RANDOM.nextLong()), "hasPass", password == null || password.isEmpty() ? 1 : 0);
		arr("members").add(m);
		return m;
	}

	// ------------------------------------------------------------ goods

	static JsonObject goods(String id) {
		return find("goods", "goodsId", id);
	}

	static JsonObject store(String id) {
		return find("stores", "storeId", id);
	}

	static List<JsonObject> skus(JsonObject g) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : g.getAsJsonArray("skus"))
			out.add(e.getAsJsonObject());
		return out;
	}

	static JsonObject sku(JsonObject g, String skuId) {
		for (JsonObject k : skus(g))
			if (s(k, "id").equals(skuId))
				return k;
		return null;
	}

	/** The sku whose spec value ids are the given ones (in any order); a goods without specs has one sku. */
	static JsonObject skuBySpec(JsonObject g, String specIds) {
		List<String> want = ids(specIds);
		java.util.Collections.sort(want);
		for (JsonObject k : skus(g)) {
			List<String> have = ids(s(k, "values"));
			java.util.Collections.sort(have);
			if (have.equals(want))
				return k;
		}
		return null;
	}

	static int storage(JsonObject g) {
		int n = 0;
		for (JsonObject k : skus(g))
			n += i(k, "storage");
		return n;
	}

	static String specInfo(JsonObject g, JsonObject sku) {
		StringBuilder sb = new StringBuilder();
		JsonObject names = g.getAsJsonObject("specName");
		for (String v : ids(s(sku, "values")))
			for (Map.Entry<String, JsonElement> sp : g.getAsJsonObject("specValues").entrySet())
				for (JsonElement val : sp.getValue().getAsJsonArray())
					if (val.getAsJsonArray().get(0).getAsString().equals(v))
						sb.append(sb.length() > 0 ? " " : "").append(names.get(sp.getKey()).getAsString()).append("：")
								.append(val.getAsJsonArray().get(1).getAsString());
		return sb.toString();
	}

	static JsonObject specValueAll(JsonObject g) {
		JsonObject all = new JsonObject();
		for (Map.Entry<String, JsonElement> sp : g.getAsJsonObject("specValues").entrySet()) {
			JsonArray vals = new JsonArray();
			for (JsonElement v : sp.getValue().getAsJsonArray())
				vals.add(obj("spValueId", v.getAsJsonArray().get(0).getAsString(), "spValueName", v.getAsJsonArray().get(1).getAsString()));
			all.add(sp.getKey(), vals);
		}
		return all;
	}

	/** The goods's spec values, id to name, over all its specs. */
	static LinkedHashMap<String, String> specValues(JsonObject g) {
		LinkedHashMap<String, String> out = new LinkedHashMap<>();
		for (Map.Entry<String, JsonElement> sp : g.getAsJsonObject("specValues").entrySet())
			for (JsonElement v : sp.getValue().getAsJsonArray())
				out.put(v.getAsJsonArray().get(0).getAsString(), v.getAsJsonArray().get(1).getAsString());
		return out;
	}

	static List<JsonObject> reviewsOf(String goodsId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject rv : all("reviews"))
			if (goodsId.equals(s(rv, "goodsId")))
				out.add(rv);
		return out;
	}

	/** entity.Goods */
	static JsonObject goodsVo(JsonObject g) {
		JsonArray specs = new JsonArray();
		for (JsonObject k : skus(g))
			specs.add(obj("goodsSpecId", i(k, "id"), "specGoodsStorage", String.valueOf(i(k, "storage")), "specGoodsPrice", money(d(k, "price"))));
		return obj("goodsId", s(g, "goodsId"), "goodsName", s(g, "goodsName"), "goodsSubtitle", s(g, "goodsSubtitle"),
				"goodsImage", s(g, "goodsImage"), "goodsStorePrice", round(d(g, "goodsStorePrice")), "storeName", s(store(s(g, "storeId")), "storeName"),
				"cityName", s(store(s(g, "storeId")), "cityName"), "evaluate", s(g, "evaluate", "5"), "salenum", i(g, "salenum"),
				"commentnum", reviewsOf(s(g, "goodsId")).size(), "buyButtonText", "立即购买", "goodsSpec", specs,
				"specName", g.get("specName"), "goodsSpecValueAll", specValueAll(g));
	}

	static List<JsonElement> goodsVos(List<String> ids) {
		List<JsonElement> out = new ArrayList<>();
		for (String id : ids) {
			JsonObject g = goods(id);
			if (g != null)
				out.add(goodsVo(g));
		}
		return out;
	}

	static List<String> strings(JsonObject o, String k) {
		List<String> out = new ArrayList<>();
		if (o != null && o.has(k))
			for (JsonElement e : o.getAsJsonArray(k))
				out.add(e.getAsString());
		return out;
	}

	static boolean isFav(JsonObject m, String type, String id) {
		return m != null && favourite(s(m, "memberId"), type, id) != null;
	}

	static JsonObject favourite(String memberId, String type, String id) {
		for (JsonObject f : all("favourites"))
			if (memberId.equals(s(f, "memberId")) && type.equals(s(f, "favType")) && id.equals(s(f, "id")))
				return f;
		return null;
	}

	static List<JsonObject> mansongOf(String storeId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject ms : all("mansong"))
			if (storeId.equals(s(ms, "storeId")))
				out.add(ms);
		return out;
	}

	static JsonObject mansongVo(JsonObject ms) {
		JsonObject v = ms.deepCopy();
		v.remove("storeId");
		long start = millis(s(ms, "startDateStr")), end = millis(s(ms, "endDateStr"));
		v.addProperty("startTime", start);
		v.addProperty("endTime", end);
		v.addProperty("startTimeStr", s(ms, "startDateStr"));
		v.addProperty("endTimeStr", s(ms, "endDateStr"));
		v.addProperty("isAvailable", System.currentTimeMillis() < end ? "1" : "0");
		return v;
	}

	static JsonObject storeVo(JsonObject st, JsonObject m) {
		int count = 0, fans = 0;
		for (JsonObject g : all("goods"))
			if (s(st, "storeId").equals(s(g, "storeId")) && i(g, "goodsShow") == 1)
				count++;
		for (JsonObject f : all("favourites"))
			if ("2".equals(s(f, "favType")) && s(st, "storeId").equals(s(f, "id")))
				fans++;
		return obj("storeId", s(st, "storeId"), "storeName", s(st, "storeName"), "storeLogo", s(st, "storeLogo"), "storeBanner", s(st, "storeBanner"),
				"storeDesccredit", s(st, "storeDesccredit"), "storeServicecredit", s(st, "storeServicecredit"),
				"storeDeliverycredit", s(st, "storeDeliverycredit"), "storeGoodsCount", String.valueOf(count), "storeCollect", String.valueOf(fans),
				"isFav", isFav(m, "2", s(st, "storeId")) ? 1 : 0);
	}

	// ------------------------------------------------------------ carts

	static List<JsonObject> cartsOf(JsonObject m, boolean withDirect) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : all("carts"))
			if (s(m, "memberId").equals(s(c, "memberId")) && (withDirect || !b(c, "direct")))
				out.add(c);
		return out;
	}

	/** The member's cart rows with the given ids, in the order given. */
	static List<JsonObject> cartsById(JsonObject m, List<String> cartIds) {
		List<JsonObject> out = new ArrayList<>();
		for (String id : cartIds) {
			JsonObject c = find("carts", "cartId", id);
			if (c != null && s(m, "memberId").equals(s(c, "memberId")) && !out.contains(c))
				out.add(c);
		}
		return out;
	}

	/** Cart rows grouped by store, stores in the order of their first row; the key is the group's cartIds. */
	static LinkedHashMap<String, List<JsonObject>> groups(List<JsonObject> carts) {
		LinkedHashMap<String, List<JsonObject>> byStore = new LinkedHashMap<>();
		for (JsonObject c : carts)
			byStore.computeIfAbsent(s(goods(s(c, "goodsId")), "storeId"), k -> new ArrayList<>()).add(c);
		LinkedHashMap<String, List<JsonObject>> out = new LinkedHashMap<>();
		for (List<JsonObject> rows : byStore.values()) {
			StringBuilder key = new StringBuilder();
			for (JsonObject c : rows)
				key.append(key.length() > 0 ? "," : "").append(s(c, "cartId"));
			out.put(key.toString(), rows);
		}
		return out;
	}

	static double price(JsonObject cart) {
		return d(sku(goods(s(cart, "goodsId")), s(cart, "skuId")), "price");
	}

	static double total(List<JsonObject> rows) {
		double t = 0;
		for (JsonObject c : rows)
			t += price(c) * i(c, "goodsNum");
		return round(t);
	}

	static double depositTotal(List<JsonObject> rows) {
		double t = 0;
		for (JsonObject c : rows)
			t += d(sku(goods(s(c, "goodsId")), s(c, "skuId")), "deposit") * i(c, "goodsNum");
		return round(t);
	}

	/** entity.SC_Shop for one store's rows. */
	static JsonObject shopVo(String cartIds, List<JsonObject> rows) {
		JsonObject g0 = goods(s(rows.get(0), "goodsId"));
		JsonObject st = store(s(g0, "storeId"));
		JsonArray list = new JsonArray();
		int num = 0;
		for (JsonObject c : rows) {
			JsonObject g = goods(s(c, "goodsId"));
			JsonObject k = sku(g, s(c, "skuId"));
			num += i(c, "goodsNum");
			list.add(obj("cartId", s(c, "cartId"), "goodsId", s(g, "goodsId"), "goodsName", s(g, "goodsName"), "goodsImages", s(g, "goodsImage"),
					"specInfo", specInfo(g, k), "goodsPrice", round(d(k, "price")), "goodsNum", i(c, "goodsNum"),
					"specGoodsDepositPrice", round(d(k, "deposit")), "checked", false));
		}
		double total = total(rows);
		JsonArray ms = new JsonArray();
		for (JsonObject m : mansongOf(s(st, "storeId"))) {
			double lack = d(m, "manLimitNum") - total;
			ms.add(obj("mansongId", s(m, "mansongId"), "mansongExplain", s(m, "mansongExplain"), "isAvailable", lack <= 0 ? "0" : "1",
					"limitMsg", lack <= 0 ? "" : "还差" + money(lack) + "元"));
		}
		return obj("isChecked", false, "isOnEdit", false, "storeId", s(st, "storeId"), "selectManSongId", "", "selectMansongExplain", "",
				"isAddShipping", false, "cartIds", cartIds, "storeName", s(st, "storeName"), "goodsNum", String.valueOf(num),
				"goodsTotalFreight", "0.00", "goodsTotalPrice", money(total), "list", list, "goodsPayType", i(g0, "goodsPayType"),
				"goodsTotalDepositPrice", depositTotal(rows), "mansongCartVos", ms, "addShipping", null);
	}

	static List<JsonElement> shopVos(List<JsonObject> carts) {
		List<JsonElement> out = new ArrayList<>();
		for (Map.Entry<String, List<JsonObject>> e : groups(carts).entrySet())
			out.add(shopVo(e.getKey(), e.getValue()));
		return out;
	}

	/** Shipping fees of one store group: nothing when the seller pays for every item, else the store's rates. */
	static JsonObject shipping(List<JsonObject> rows) {
		boolean sellerPays = true;
		for (JsonObject c : rows) {
			JsonObject g = goods(s(c, "goodsId"));
			sellerPays &= i(g, "goodsTransfeeCharge") == 1 || i(g, "goodsTransaction") == 1;
		}
		JsonObject fr = store(s(goods(s(rows.get(0), "goodsId")), "storeId")).getAsJsonObject("freight");
		return obj("type", 0, "py", sellerPays ? 0 : d(fr, "py"), "kd", sellerPays ? 0 : d(fr, "kd"), "es", sellerPays ? 0 : d(fr, "es"));
	}

	// ------------------------------------------------------------ coupons

	static JsonObject coupon(String couponId) {
		return find("coupons", "couponId", couponId);
	}

	static boolean couponLive(JsonObject cp) {
		long nowMs = System.currentTimeMillis();
		return millis(s(cp, "startTime")) <= nowMs && nowMs <= millis(s(cp, "endTime"));
	}

	/** entity.GoodsCoupon for one coupon a member holds. */
	static JsonObject couponVo(JsonObject mc, int isUser) {
		JsonObject cp = coupon(s(mc, "couponId"));
		JsonObject st = store(s(cp, "storeId"));
		long start = millis(s(cp, "startTime")), end = millis(s(cp, "endTime")), created = millis(s(mc, "createTime"));
		return obj("couponMemberId", i(mc, "couponMemberId"), "couponId", i(cp, "couponId"), "couponClassId", i(cp, "couponClassId"),
				"couponTitle", s(cp, "couponTitle"), "couponDesc", s(cp, "couponDesc"), "couponPrice", i(cp, "couponPrice"),
				"couponLimit", i(cp, "couponLimit"), "couponPic", s(cp, "couponPic"), "storeId", i(cp, "storeId"), "storeName", s(st, "storeName"),
				"storeLabel", s(st, "storeLabel"), "startTime", start, "endTime", end, "startTimeStr", s(cp, "startTime").substring(0, 10),
				"endTimeStr", s(cp, "endTime").substring(0, 10), "createTime", created, "createTimeStr", s(mc, "createTime"),
				"couponstorage", i(cp, "couponstorage"), "couponusage", i(cp, "couponusage"), "couponState", b(mc, "used") ? 2 : 1,
				"couponAllowState", 1, "couponRecommend", 0, "couponIock", 0, "coupClick", 0, "isDel", 0,
				"couponSuc", b(mc, "used") ? "已使用" : "", "couponIsUser", isUser);
	}

	/** The member's unused, live coupon of the given kind whose store has rows reaching its limit; null if none. */
	static JsonObject usableCoupon(JsonObject m, String couponId, LinkedHashMap<String, List<JsonObject>> groups) {
		for (JsonObject mc : all("memberCoupons")) {
			if (!s(m, "memberId").equals(s(mc, "memberId")) || b(mc, "used") || !s(mc, "couponId").equals(couponId))
				continue;
			JsonObject cp = coupon(couponId);
			if (cp != null && couponLive(cp) && groupOfStore(groups, s(cp, "storeId")) != null
					&& total(groupOfStore(groups, s(cp, "storeId"))) >= d(cp, "couponLimit"))
				return mc;
		}
		return null;
	}

	static List<JsonObject> groupOfStore(LinkedHashMap<String, List<JsonObject>> groups, String storeId) {
		for (List<JsonObject> rows : groups.values())
			if (storeId.equals(s(goods(s(rows.get(0), "goodsId")), "storeId")))
				return rows;
		return null;
	}

	// ------------------------------------------------------------ prices

	/** What an order of the chosen rows costs, per store group and in total (getPrice and saveorder share it). */
	static class Calc {
		LinkedHashMap<String, List<JsonObject>> groups;
		Map<String, double[]> part = new LinkedHashMap<>(); // goods, freight, mansong, coupon, redeem, predeposit
		Map<String, String> explain = new HashMap<>();
		JsonObject memberCoupon, redeem;
		boolean redeemBad;
		double goods, freight, mansong, coupon, redeemPrice, predeposit, total;
	}

	static Calc calc(Req r, JsonObject m, List<JsonObject> carts) {
		Calc c = new Calc();
		c.groups = groups(carts);
		Map<String, String> freightType = new HashMap<>();
		String type = null;
		StringBuilder key = new StringBuilder();
		for (String tok : ids(r.p("freight"))) { // "kd|1,2,py|3": a type starts each store's cart ids
			if (tok.contains("|")) {
				if (type != null)
					freightType.put(key.toString(), type);
				type = tok.substring(0, tok.indexOf('|'));
				key = new StringBuilder(tok.substring(tok.indexOf('|') + 1));
			} else
				key.append(",").append(tok);
		}
		if (type != null)
			freightType.put(key.toString(), type);
		for (Map.Entry<String, List<JsonObject>> e : c.groups.entrySet()) {
			double[] p = new double[6];
			p[0] = total(e.getValue());
			String ft = freightType.get(e.getKey());
			p[1] = ft == null ? 0 : d(shipping(e.getValue()), ft);
			JsonObject ms = find("mansong", "mansongId", r.p("mansongId_" + e.getKey()));
			if (ms != null && s(ms, "storeId").equals(s(goods(s(e.getValue().get(0), "goodsId")), "storeId")) && p[0] >= d(ms, "manLimitNum")) {
				// songLimitType 1 takes songLimitNum off; 0 is a discount of songLimitNum (0.9: 打9折)
				p[2] = i(ms, "songLimitType") == 1 ? d(ms, "songLimitNum") : round(p[0] * (1 - d(ms, "songLimitNum")));
				if (i(ms, "isFreeShipping") == 1)
					p[1] = 0;
				c.explain.put(e.getKey(), s(ms, "mansongExplain") + (s(ms, "songGiftName", "").isEmpty() ? "" : "，赠" + s(ms, "songGiftName")));
			}
			c.part.put(e.getKey(), p);
		}
		String couponId = r.p("couponId");
		if (couponId != null && !couponId.isEmpty()) {
			c.memberCoupon = usableCoupon(m, couponId, c.groups);
			if (c.memberCoupon != null) {
				JsonObject cp = coupon(couponId);
				for (Map.Entry<String, List<JsonObject>> e : c.groups.entrySet())
					if (e.getValue() == groupOfStore(c.groups, s(cp, "storeId")))
						c.part.get(e.getKey())[3] = Math.min(d(cp, "couponPrice"), c.part.get(e.getKey())[0] - c.part.get(e.getKey())[2]);
			}
		}
		String code = r.p("redeemCode");
		if (code != null && !code.trim().isEmpty()) {
			JsonObject rc = find("redeemCodes", "code", code.trim());
			if (rc == null || b(rc, "used"))
				c.redeemBad = true;
			else {
				c.redeem = rc;
				double left = d(rc, "price");
				for (double[] p : c.part.values()) {
					double use = Math.min(left, Math.max(0, p[0] + p[1] - p[2] - p[3]));
					p[4] = use;
					left -= use;
				}
			}
		}
		double balance = "1".equals(r.p("isPd")) ? d(m, "availablePredeposit") : 0;
		for (double[] p : c.part.values()) {
			double due = Math.max(0, p[0] + p[1] - p[2] - p[3] - p[4]);
			p[5] = round(Math.min(balance, due));
			balance -= p[5];
			c.goods += p[0];
			c.freight += p[1];
			c.mansong += p[2];
			c.coupon += p[3];
			c.redeemPrice += p[4];
			c.predeposit += p[5];
			c.total += due - p[5];
		}
		return c;
	}

	// ------------------------------------------------------------ orders

	static JsonObject addressVo(JsonObject a) {
		if (a == null)
			return null;
		JsonObject v = a.deepCopy();
		v.remove("memberId");
		return v;
	}

	static List<JsonObject> addressesOf(JsonObject m) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject a : all("addresses"))
			if (s(m, "memberId").equals(s(a, "memberId")))
				out.add("1".equals(s(a, "isDefault")) ? 0 : out.size(), a);
		return out;
	}

	static List<JsonObject> orderGoods(JsonObject o) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : o.getAsJsonArray("goods"))
			out.add(e.getAsJsonObject());
		return out;
	}

	static double ogPrice(JsonObject og) {
		return og.has("goodsPrice") ? d(og, "goodsPrice") : d(sku(goods(s(og, "goodsId")), s(og, "skuId")), "price");
	}

	/** The after-sale request (refund, return or exchange) of one order item that is going on or done (not refused, not withdrawn). */
	static JsonObject activeRefund(String recId) {
		for (String k : new String[] { "refunds", "barters" })
			for (JsonObject rf : all(k))
				if (recId.equals(s(rf, "recId")) && i(rf, "state") >= 1 && i(rf, "state") <= 4)
					return rf;
		return null;
	}

	static double[] amounts(JsonObject o) { // goods, total, due, deposit
		double goods = 0, deposit = 0;
		for (JsonObject og : orderGoods(o)) {
			goods += ogPrice(og) * i(og, "goodsNum");
			deposit += d(sku(goods(s(og, "goodsId")), s(og, "skuId")), "deposit") * i(og, "goodsNum");
		}
		double total = Math.max(0, goods + d(o, "shippingFee") - d(o, "couponPrice") - d(o, "redeemPrice") - d(o, "mansongConditionPrice"));
		return new double[] { round(goods), round(total), round(total - d(o, "predepositAmount")), round(deposit) };
	}

	/** entity.Order */
	static JsonObject orderVo(JsonObject o) {
		String state = s(o, "orderState");
		JsonArray items = new JsonArray();
		JsonObject first = goods(s(orderGoods(o).get(0), "goodsId"));
		for (JsonObject og : orderGoods(o)) {
			JsonObject g = goods(s(og, "goodsId"));
			JsonObject rf = activeRefund(s(og, "recId"));
			int returned = 0;
			for (JsonObject x : all("refunds"))
				if (s(og, "recId").equals(s(x, "recId")) && i(x, "state") != 6)
					returned += i(x, "goodsNum");
			int isCustomer = rf != null ? 3 : b(og, "afterSaleExpired") ? 2 : "40".equals(state) ? 0 : 1;
			items.add(obj("recId", i(og, "recId"), "orderId", Integer.parseInt(s(o, "orderId")), "goodsId", Integer.parseInt(s(g, "goodsId")),
					"goodsName", s(g, "goodsName"), "goodsImage", s(g, "goodsImage"), "specInfo", specInfo(g, sku(g, s(og, "skuId"))),
					"goodsPrice", money(ogPrice(og)), "goodsPayPrice", money(ogPrice(og) * i(og, "goodsNum")), "goodsNum", i(og, "goodsNum"), "goodsReturnNum", returned,
					"evaluationStatus", i(og, "evaluationStatus"), "isCustomer", isCustomer));
		}
		double[] a = amounts(o);
		JsonObject refundLog = null, returnOrder = null;
		for (JsonObject rf : all("refunds"))
			if (s(o, "orderId").equals(s(rf, "orderId")) && i(rf, "state") != 6) {
				int st = i(rf, "state") == 1 ? 1 : i(rf, "state") == 5 ? 3 : 2;
				JsonObject log = obj("refundSn", s(rf, "refundSn"), "orderId", Integer.parseInt(s(o, "orderId")), "orderSn", s(o, "orderSn"),
						"refundType", i(rf, "refundType"), "refundState", st, "returnState", st, "buyerMessage", s(rf, "buyerMessage"),
						"createTimeStr", s(rf, "createTime"), "createTime", millis(s(rf, "createTime")));
				if ("1".equals(s(rf, "refundType")))
					refundLog = log;
				else
					returnOrder = log;
			}
		long left = 0, deadline = o.has("payWithinHours") ? STARTED + (long) (d(o, "payWithinHours") * 3600_000L) : millis(s(o, "createTime")) + 24 * 3600_000L;
		if (state.equals("10") || state.equals("11") || state.equals("12"))
			left = Math.max(0, (deadline - System.currentTimeMillis()) / 1000);
		JsonObject addr = o.has("address") ? o.getAsJsonObject("address") : addressVo(find("addresses", "addressId", s(o, "addressId")));
		JsonObject st = store(s(o, "storeId"));
		return obj("orderId", s(o, "orderId"), "orderSn", s(o, "orderSn"), "paySn", s(o, "paySn"), "storeId", s(o, "storeId"),
				"storeName", s(st, "storeName"), "orderState", state, "paymentName", s(o, "paymentName"), "shippingCode", s(o, "shippingCode", ""),
				"evaluationStatus", s(o, "evaluationStatus", "0"), "goodsTransaction", i(first, "goodsTransaction"),
				"goodsPayType", i(first, "goodsPayType"), "payCountdown", left, "orderAmount", money(a[2]), "orderTotalPrice", a[1],
				"orderAmountDepositPrice", a[3], "goodsTotalDepositPrice", a[3], "goodsAmount", money(a[0]),
				"shippingFee", money(d(o, "shippingFee")), "redeemPrice", money(d(o, "redeemPrice")), "couponPrice", money(d(o, "couponPrice")),
				"mansongExplain", s(o, "mansongExplain", ""), "mansongConditionPrice", money(d(o, "mansongConditionPrice")),
				"predepositAmount", money(d(o, "predepositAmount")), "orderMessage", s(o, "orderMessage", ""), "createTimeStr", s(o, "createTime"),
				"address", addr == null ? null : addressVo(addr), "orderGoodsList", items, "refundLog", refundLog, "returnOrder", returnOrder);
	}

	static JsonObject ownOrder(Req r, String key, String field) {
		JsonObject o = find("orders", field, r.p(key));
		JsonObject m = member(r);
		if (o == null || b(o, "deleted") || (m != null && !s(m, "memberId").equals(s(o, "memberId"))))
			return null;
		return o;
	}

	/** The unpaid orders a pay code names: the paySn shared by one checkout, or one order's orderSn. */
	static List<JsonObject> ordersToPay(String code) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : all("orders"))
			if (code != null && (code.equals(s(o, "paySn")) || code.equals(s(o, "orderSn"))) && !b(o, "deleted"))
				out.add(o);
		return out;
	}

	/** What is to be paid now: the deposit (state 11), the rest after the deposit (12) or the whole order (10). */
	static double dueNow(List<JsonObject> orders) {
		double sum = 0;
		for (JsonObject o : orders) {
			double[] a = amounts(o);
			String st = s(o, "orderState");
			sum += st.equals("11") ? a[3] : st.equals("12") ? a[2] - a[3] : a[2];
		}
		return round(sum);
	}

	static String payable(List<JsonObject> orders) {
		if (orders.isEmpty())
			return "订单不存在";
		for (JsonObject o : orders) {
			if (!java.util.Arrays.asList("10", "11", "12").contains(s(o, "orderState")))
				return "订单当前状态不能支付";
			if ("2".equals(s(o, "paymentType")))
				return "货到付款订单无需在线支付";
		}
		return null;
	}

	/** Puts back what an order took: stock, sales count, coupon, redeem code, balance. */
	static void release(JsonObject o) {
		for (JsonObject og : orderGoods(o)) {
			JsonObject g = goods(s(og, "goodsId"));
			JsonObject k = sku(g, s(og, "skuId"));
			k.addProperty("storage", i(k, "storage") + i(og, "goodsNum"));
			g.addProperty("salenum", Math.max(0, i(g, "salenum") - i(og, "goodsNum")));
		}
		JsonObject mc = find("memberCoupons", "couponMemberId", s(o, "couponMemberId"));
		if (mc != null)
			mc.addProperty("used", false);
		JsonObject rc = find("redeemCodes", "code", s(o, "redeemCode"));
		if (rc != null)
			rc.addProperty("used", false);
		JsonObject m = find("members", "memberId", s(o, "memberId"));
		m.addProperty("availablePredeposit", round(d(m, "availablePredeposit") + d(o, "predepositAmount")));
	}

	/** entity.RejectGoods / RejectDetails of an after-sale request (refund or return; exchanges too, type "3"). */
	static JsonObject refundVo(JsonObject rf) {
		JsonObject o = find("orders", "orderId", s(rf, "orderId"));
		JsonObject og = null;
		for (JsonObject x : orderGoods(o))
			if (s(x, "recId").equals(s(rf, "recId")))
				og = x;
		JsonObject g = goods(s(og, "goodsId"));
		boolean barter = rf.has("barterId");
		JsonObject ret = store(s(o, "storeId")).getAsJsonObject("returnAddress");
		return obj("refundId", barter ? s(rf, "barterId") : s(rf, "refundId"), "refundSn", barter ? s(rf, "barterSn") : s(rf, "refundSn"),
				"orderId", s(o, "orderId"), "orderSn", s(o, "orderSn"), "goodsId", s(g, "goodsId"), "goodsName", s(g, "goodsName"),
				"goodsImage", "http://image.shop.example" + s(g, "goodsImage"), "specInfo", specInfo(g, sku(g, s(og, "skuId"))),
				"goodsNum", s(rf, "goodsNum"), "refundAmount", barter ? "0.00" : money(d(rf, "refundAmount")),
				"refundType", barter ? "3" : s(rf, "refundType"), "state", i(rf, "state"), "reasonInfo", s(rf, "reasonInfo"),
				"buyerMessage", s(rf, "buyerMessage"), "sellerMessage", s(rf, "sellerMessage", ""), "picInfo", s(rf, "picInfo", ""),
				"memberTruename", s(rf, "memberTruename"), "memberMobile", s(rf, "memberMobile"), "expressName", s(rf, "expressName", ""),
				"invoiceNo", s(rf, "invoiceNo", ""), "createTimeStr", s(rf, "createTime"), "orderDaddress", ret.deepCopy(),
				"returnLogList", logs(rf));
	}

	/** entity.RejectLog / ChangeGoodsLog: the steps of an after-sale request, oldest first. */
	static JsonArray logs(JsonObject rf) {
		JsonArray out = new JsonArray();
		if (rf.has("logs"))
			for (JsonElement e : rf.getAsJsonArray("logs")) {
				JsonObject l = e.getAsJsonObject();
				out.add(obj("barterId", s(rf, "barterId"), "stateInfo", s(l, "stateInfo"), "operator", s(l, "operator"),
						"createTimeStr", s(l, "createTime"), "createTime", millis(s(l, "createTime"))));
			}
		return out;
	}

	static void log(JsonObject rf, String stateInfo, String operator) {
		if (!rf.has("logs"))
			rf.add("logs", new JsonArray());
		rf.getAsJsonArray("logs").add(obj("stateInfo", stateInfo, "operator", operator, "createTime", now()));
	}

	/** entity.ChangeGoods (with its log, ChangeGoodsDetail) of an exchange. */
	static JsonObject barterVo(JsonObject b) {
		JsonObject o = find("orders", "orderId", s(b, "orderId"));
		JsonObject og = null;
		for (JsonObject x : orderGoods(o))
			if (s(x, "recId").equals(s(b, "recId")))
				og = x;
		JsonObject g = goods(s(og, "goodsId"));
		return obj("barterId", s(b, "barterId"), "barterSn", s(b, "barterSn"), "orderId", s(o, "orderId"), "orderSn", s(o, "orderSn"),
				"orderGoodsId", s(b, "recId"), "goodsId", s(g, "goodsId"), "goodsName", s(g, "goodsName"),
				"goodsImage", "http://image.shop.example" + s(g, "goodsImage"), "goodsNum", i(b, "goodsNum"), "storeId", s(o, "storeId"),
				"storeName", s(store(s(o, "storeId")), "storeName"), "buyerId", s(b, "memberId"), "buyerName", s(b, "memberTruename"),
				"goodsState", i(b, "goodsState"), "sellerState", i(b, "sellerState"), "reasonInfo", s(b, "reasonInfo"),
				"buyerMessage", s(b, "buyerMessage"), "sellerMessage", s(b, "sellerMessage", ""), "picInfo", s(b, "picInfo", ""),
				"buyerExpressId", s(b, "buyerInvoiceNo", ""), "sellerExpressId", s(b, "invoiceNo", ""), "createTimeStr", s(b, "createTime"),
				"createTime", millis(s(b, "createTime")), "shopBarterLogList", logs(b));
	}

	/** The member's own exchange named by the barterId parameter. */
	static JsonObject barter(Req r) {
		JsonObject b = find("barters", "barterId", r.p("barterId"));
		JsonObject m = member(r);
		return b == null || (m != null && !s(m, "memberId").equals(s(b, "memberId"))) ? null : b;
	}

	/** Files sent with a request get a place under /upload (only their name and size are kept). */
	static String uploads(Req r, String dir) {
		StringBuilder sb = new StringBuilder();
		for (JsonObject f : r.files) {
			// The bytes of an uploaded file are dropped here, so the path handed back names no
			// stored file; on an image host it is answered with the same placeholder PNG as any
			// other path.
			String path = "/upload/" + dir + "/" + Long.toHexString(RANDOM.nextLong()) + "_" + s(f, "size") + ".png";
			sb.append(sb.length() > 0 ? "," : "").append(path);
		}
		return sb.toString();
	}

	// ------------------------------------------------------------ the paths

	static void on(String path, ShopServer.Handler h) {
		ShopServer.ROUTES.put(path, h);
	}

	static void register() {
		// ---- start: home, classify, update
		on("/api/v2/index/buttons", r -> ok(all("buttons")));
		on("/api/v2/goods/classbuttons", r -> ok(all("classButtons")));
		on("/api/v2/adv/adv", r -> {
			JsonObject advs = ShopServer.db.getAsJsonObject("adverts");
			if (!advs.has(r.p("apKey", "")))
				return fail("广告位不存在");
			return ok("", obj("advList", advs.get(r.p("apKey"))));
		});
		on("/api/v2/index/floors", r -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject f : all("floors")) {
				JsonObject v = f.deepCopy();
				v.remove("goodsIds");
				v.add("goodsList", jarr(goodsVos(strings(f, "goodsIds"))));
				out.add(v);
			}
			return ok(out);
		});
		on("/floor/api/likeList", r -> {
			JsonObject like = ShopServer.db.getAsJsonObject("like");
			JsonArray list = new JsonArray();
			int n = 0;
			for (JsonElement g : goodsVos(strings(like, "goodsIds"))) {
				String id = g.getAsJsonObject().get("goodsId").getAsString();
				list.add(obj("goodsId", Integer.parseInt(id), "reCommendId", ++n, "relId", n, "goods", g));
			}
			JsonObject pb = ShopServer.db.getAsJsonObject("panicBuying");
			long start = STARTED - (long) (d(pb, "startedHoursAgo") * 3600_000L), end = STARTED + (long) (d(pb, "endsInHours") * 3600_000L);
			JsonArray items = new JsonArray();
			int sort = 0;
			for (JsonElement e : pb.getAsJsonArray("items")) {
				JsonObject it = e.getAsJsonObject();
				JsonObject g = goods(s(it, "goodsId"));
				items.add(obj("panicBuyingId", i(pb, "panicBuyingId"), "pbdId", ++sort, "itemId", Integer.parseInt(s(g, "goodsId")),
						"itemName", s(g, "goodsName"), "itemSubtitle", s(g, "goodsSubtitle"), "itemImg", s(g, "goodsImage"),
						"itemPrice", d(it, "itemPrice"), "itemNum", i(it, "itemNum"), "itemSalenum", i(it, "itemSalenum"),
						"storeName", s(store(s(g, "storeId")), "storeName"), "panicBuyingState", "1", "panicBuyingDetailSort", String.valueOf(sort)));
			}
			JsonObject active = obj("panicBuyingId", i(pb, "panicBuyingId"), "panicBuyingName", s(pb, "panicBuyingName"), "panicBuyingItems", items,
					"startTime", start, "endTime", end, "startTimeStr", TIME.format(new Date(start)), "endTimeStr", TIME.format(new Date(end)),
					"isDel", 0, "panicBuyingState", 1, "panicBuyingItemSum", items.size());
			JsonObject data = obj("floorType", s(like, "floorType"), "floorName", s(like, "floorName"), "goodsList", list,
					"panicBuying", obj("activePanicBuying", active, "notStartPanicBuying", null), "featured", null);
			return obj("result", 1, "msg", "", "data", data);
		});
		on("/clientUpdate/android", r -> {
			JsonObject latest = ShopServer.db.getAsJsonObject("appVersion");
			if (compareVersions(r.p("version", "0"), s(latest, "version")) >= 0)
				return res(2012, "当前已经是最新版本", null);
			// a client older than minVersion must update, whatever the release itself says
			JsonObject offer = latest.deepCopy();
			offer.remove("minVersion");
			if (latest.has("minVersion") && compareVersions(r.p("version", "0"), s(latest, "minVersion")) < 0)
				offer.addProperty("isMustUpdate", 1);
			return ok("发现新版本", offer);
		});
		on("/storeapi/storeList", r -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject st : all("stores"))
				if (i(st, "isDel") == 0)
					out.add(obj("storeId", s(st, "storeId"), "storeName", s(st, "storeName"), "storeLogo", s(st, "storeLogo"), "isDel", 0,
							"storeDesccredit", d(st, "storeDesccredit"), "storeServicecredit", d(st, "storeServicecredit"),
							"storeDeliverycredit", d(st, "storeDeliverycredit"),
							"sumcredit", round((d(st, "storeDesccredit") + d(st, "storeServicecredit") + d(st, "storeDeliverycredit")) / 3)));
			return ok(page(out, r.i("pageNo", 1), r.i("pageSize", 10)));
		});

		// ---- goods
		on("/goods/api/goodslistv3", Routes::goodsList);
		on("/goods/api/classlist", r -> {
			String parent = r.p("parentId", "0");
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : all("classes"))
				if (s(c, "parentId").equals(parent)) {
					boolean hasChild = find("classes", "parentId", s(c, "gcId")) != null;
					out.add(obj("gcId", i(c, "gcId"), "gcName", s(c, "gcName"), "gcpic", s(c, "gcpic"), "hasChild", hasChild ? 1 : 0,
							"searchType", s(c, "searchType")));
				}
			return ok(out);
		});
		on("/api/v2/topic/goodslist", r -> {
			List<String> idsOf = new ArrayList<>();
			for (JsonObject g : all("goods"))
				if (i(g, "goodsShow") == 1 && strings(g, "topics").contains(r.p("topicTag", "")))
					idsOf.add(s(g, "goodsId"));
			return ok(page(goodsVos(idsOf), r.i("pageNo", 1), r.i("pageSize", 12)));
		});
		on("/goods/api/goodsdetail", Routes::goodsDetail);
		on("/goods/api/goodsfilter", r -> {
			// the filters of the search's goods: the brand (spId "0000...") and each spec they have
			LinkedHashMap<String, String> specs = new LinkedHashMap<>();
			List<JsonObject> hits = searchHits(r, true);
			for (JsonObject g : hits)
				for (Map.Entry<String, JsonElement> e : g.getAsJsonObject("specName").entrySet())
					specs.putIfAbsent(e.getKey(), e.getValue().getAsString());
			JsonArray list = new JsonArray();
			if (!hits.isEmpty())
				list.add(obj("spId", "0000", "spName", "品牌"));
			for (Map.Entry<String, String> e : specs.entrySet())
				list.add(obj("spId", e.getKey(), "spName", e.getValue()));
			return ok(java.util.Collections.singletonList(obj("specList", list)));
		});
		on("/goods/api/specvalue", r -> {
			String spId = r.p("spid", "");
			List<JsonObject> out = new ArrayList<>();
			if (spId.startsWith("0000")) {
				for (JsonObject b : all("brands"))
					out.add(obj("brandId", s(b, "brandId"), "brandName", s(b, "brandName")));
				return ok(out);
			}
			LinkedHashMap<String, String> values = new LinkedHashMap<>();
			for (JsonObject g : all("goods"))
				if (i(g, "goodsShow") == 1 && g.getAsJsonObject("specValues").has(spId))
					for (JsonElement v : g.getAsJsonObject("specValues").getAsJsonArray(spId))
						values.putIfAbsent(v.getAsJsonArray().get(0).getAsString(), v.getAsJsonArray().get(1).getAsString());
			if (values.isEmpty())
				return fail("规格不存在");
			for (Map.Entry<String, String> e : values.entrySet())
				out.add(obj("spValueId", e.getKey(), "spValueName", e.getValue()));
			return ok(out);
		});
		on("/goods/api/hotwords", r -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonElement w : arr("hotWords"))
				out.add(obj("words", w.getAsString()));
			return ok(out);
		});
		on("/search/goodsKeywordAssociateJson", r -> {
			String k = r.p("keyword", "").trim();
			List<JsonObject> out = new ArrayList<>();
			List<String> seen = new ArrayList<>();
			for (JsonElement w : arr("hotWords"))
				if (!k.isEmpty() && w.getAsString().contains(k) && seen.add(w.getAsString()))
					out.add(obj("keyword", w.getAsString()));
			for (JsonObject g : all("goods"))
				if (!k.isEmpty() && i(g, "goodsShow") == 1 && s(g, "goodsName").contains(k) && out.size() < 10)
					out.add(obj("keyword", s(g, "goodsName")));
			return ok(out);
		});
		on("/storeapi/storedetail", r -> {
			JsonObject st = store(r.p("storeId"));
			return st == null ? fail("店铺不存在") : ok("", storeVo(st, member(r)));
		});
		on("/storeapi/storegoods", r -> {
			if (store(r.p("storeId")) == null)
				return fail("店铺不存在");
			List<String> list = new ArrayList<>();
			for (JsonObject g : all("goods"))
				if (r.p("storeId").equals(s(g, "storeId")) && i(g, "goodsShow") == 1)
					list.add(s(g, "goodsId"));
			return ok(page(goodsVos(list), r.i("pageno", 1), r.i("pagesize", 20)));
		});
		on("/storeapi/storecollection", r -> {
			JsonObject m = member(r);
			if (m == null) {
				JsonObject o = needLogin(2011);
				o.addProperty("isfav", 0);
				return o;
			}
			String type = r.p("favType", "1");
			String id = "1".equals(type) ? r.p("goodsId") : r.p("storeId");
			if ("1".equals(type) ? goods(id) == null : store(id) == null) {
				JsonObject o = fail("1".equals(type) ? "商品不存在" : "店铺不存在");
				o.addProperty("isfav", 0);
				return o;
			}
			JsonObject f = favourite(s(m, "memberId"), type, id);
			JsonObject o;
			if (f != null) {
				arr("favourites").remove(f);
				o = ok("已取消收藏", new ArrayList<JsonObject>());
				o.addProperty("isfav", 0);
			} else {
				arr("favourites").add(obj("memberId", s(m, "memberId"), "favType", type, "id", id, "favTime", now()));
				o = ok("收藏成功", new ArrayList<JsonObject>());
				o.addProperty("isfav", 1);
			}
			return o;
		});
		on("/memberapi/memberfavotites", r -> {
			JsonObject m = member(r);
			if (m == null)
				return needLogin(2011);
			String type = r.p("type", "1");
			List<JsonObject> out = new ArrayList<>();
			List<JsonObject> favs = all("favourites");
			java.util.Collections.reverse(favs);
			for (JsonObject f : favs)
				if (s(m, "memberId").equals(s(f, "memberId")) && type.equals(s(f, "favType"))) {
					JsonObject g = "1".equals(type) ? goods(s(f, "id")) : null;
					JsonObject st = "2".equals(type) ? store(s(f, "id")) : null;
					out.add(obj("favTime", s(f, "favTime"), "goods", g == null ? null : goodsVo(g), "store", st == null ? null : storeVo(st, m)));
				}
			return ok(page(out, r.i("pageno", 1), r.i("pageSize", 20)));
		});
		on("/memberapi/history", r -> {
			JsonObject m = member(r);
			if (m == null)
				return needLogin(2011);
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject h : all("history"))
				if (s(m, "memberId").equals(s(h, "memberId")) && goods(s(h, "goodsId")) != null) {
					JsonObject g = goods(s(h, "goodsId"));
					out.add(obj("goodsId", s(g, "goodsId"), "goodsName", s(g, "goodsName"), "goodsImage", s(g, "goodsImage"),
							"goodsPrice", round(d(g, "goodsStorePrice"))));
				}
			int pageNo = r.i("pageNo", 1);
			if (out.isEmpty())
				return res(2, "暂无浏览记录", null);
			if ((pageNo - 1) * 10 >= out.size())
				return res(3, "没有更多了", null);
			return ok(page(out, pageNo, 10));
		});
		on("/memberapi/clearHistory", r -> {
			JsonObject m = member(r);
			if (m == null)
				return needLogin(2011);
			for (JsonObject h : all("history"))
				if (s(m, "memberId").equals(s(h, "memberId")))
					arr("history").remove(h);
			return ok("删除成功", new ArrayList<JsonObject>());
		});

		// ---- members
		on("/loginapi/login", r -> {
			JsonObject m = memberByName(r.p("username", "").trim());
			if (m == null || !s(m, "password", "").equals(r.p("password")) || s(m, "password", "").isEmpty())
				return fail("用户名或密码错误");
			return ok("登录成功", login(r, m));
		});
		on("/loginapi/loginout", r -> {
			if (r.sessionId != null)
				SESSIONS.remove(r.sessionId);
			return ok("退出成功", new ArrayList<JsonObject>());
		});
		on("/memberapi/memberDetail", r -> {
			JsonObject m = find("members", "memberId", r.p("memberId"));
			if (m == null)
				m = member(r);
			return m == null ? res(2011, "会员不存在", null) : ok("", userVo(m));
		});
		on("/memberapi/memberIMDetail", r -> {
			JsonObject m = member(r);
			return m == null ? needLogin(2011) : ok("", obj("memberNameCode", s(m, "memberNameCode"), "memberIMPass", s(m, "memberIMPass")));
		});
		on("/memberapi/getValidCode", r -> {
			String mobile = r.p("mobile", "").trim(), type = r.p("codeType", "");
			if (!mobile.matches(MOBILE))
				return fail("手机号不合法");
			if ("2".equals(type) && memberByName(mobile) != null)
				return fail("该手机号已注册");
			if ("3".equals(type) && memberByName(mobile) == null)
				return fail("该手机号未注册");
			if (!java.util.Arrays.asList("1", "2", "3").contains(type))
				return fail("验证码类型错误");
			sendSms(mobile, type);
			return ok("验证码已发送", new ArrayList<JsonObject>());
		});
		on("/memberapi/checkRegister", r -> {
			String mobile = r.p("name", "").trim();
			if (memberByName(mobile) != null)
				return fail("该手机号已注册");
			return codeOk("2", mobile, r.p("validCode")) ? ok("验证成功", new ArrayList<JsonObject>()) : fail("验证码错误");
		});
		on("/memberapi/register", r -> {
			String mobile = r.p("name", "").trim(), pwd = r.p("password", "");
			if (!mobile.matches(MOBILE))
				return fail("手机号不合法");
			if (memberByName(mobile) != null)
				return fail("该手机号已注册");
			if (!codeOk("2", mobile, r.p("validCode")))
				return fail("验证码错误");
			if (pwd.length() < 6 || pwd.length() > 20)
				return fail("请输入6到20位密码");
			CODES.remove("2:" + mobile);
			newMember(mobile, mobile, pwd);
			return ok("注册成功", new ArrayList<JsonObject>());
		});
		on("/memberapi/checkFindPassWord", r -> {
			String mobile = r.p("mobile", "").trim();
			if (memberByName(mobile) == null)
				return fail("该手机号未注册");
			return codeOk("3", mobile, r.p("validCode")) ? ok("验证成功", new ArrayList<JsonObject>()) : fail("验证码错误");
		});
		on("/memberapi/findPassWord", r -> {
			String mobile = r.p("mobile", "").trim(), pwd = r.p("newpassword", "");
			JsonObject m = memberByName(mobile);
			if (m == null)
				return fail("该手机号未注册");
			if (!codeOk("3", mobile, r.p("validCode")))
				return fail("验证码错误");
			if (pwd.length() < 6 || pwd.length() > 20)
				return fail("请输入6到20位密码");
			CODES.remove("3:" + mobile);
			m.addProperty("password", pwd);
			m.addProperty("hasPass", 0);
			return ok("密码修改成功", new ArrayList<JsonObject>());
		});
		on("/memberapi/updatePassword", r -> {
			JsonObject m = member(r);
			if (m == null)
				return fail("身份失效，请重新登入");
			String pwd = r.p("newpassword", "");
			// hasPass 1 = no password yet (the app then sets one without the old); a set password is checked
			if (i(m, "hasPass") != 1 && !s(m, "password", "").equals(r.p("password")))
				return fail("原密码错误");
			if (pwd.length() < 6 || pwd.length() > 20)
				return fail("新密码应该为6-20位");
			m.addProperty("password", pwd);
			m.addProperty("hasPass", 0);
			return ok("修改成功", new ArrayList<JsonObject>());
		});
		on("/memberapi/updateMember", r -> {
			JsonObject m = member(r);
			if (m == null)
				return needLogin(2011);
			String birthday = r.p("birthday", "");
			if (!birthday.isEmpty()) {
				if (millis(birthday) == 0)
					return fail("出生日期格式错误");
				if (millis(birthday) > System.currentTimeMillis())
					return fail("出生日期不能大于当前日期");
				m.addProperty("memberBirthday", birthday);
			}
			if (r.params.containsKey("nichen"))
				m.addProperty("memberTruename", r.p("nichen", ""));
			if (r.p("sex") != null)
				m.addProperty("memberSex", r.p("sex"));
			if (r.params.containsKey("areaInfo"))
				m.addProperty("memberAreainfo", r.p("areaInfo", ""));
			if (!r.files.isEmpty())
				m.addProperty("memberAvatar", uploads(r, "avatar").split(",")[0]);
			return ok("修改成功", new ArrayList<JsonObject>());
		});
		on("/memberapi/thirdLogin", r -> {
			String type = r.p("type", ""), openId = r.p("openId", "");
			if (type.isEmpty() || openId.isEmpty())
				return fail("第三方账号信息不完整");
			JsonObject bound = null;
			for (JsonObject t : all("thirdIdentities"))
				if (type.equals(s(t, "type")) && openId.equals(s(t, "openId")))
					bound = find("members", "memberId", s(t, "memberId"));
			if (bound != null)
				return ok("登录成功", login(r, bound));
			String mobile = r.p("mobile", "");
			if (mobile.isEmpty())
				return res(2001, "请绑定手机号", null);
			if (!mobile.matches(MOBILE))
				return fail("手机号不合法");
			if (!codeOk("1", mobile, r.p("validCode")))
				return fail("验证码错误");
			CODES.remove("1:" + mobile);
			JsonObject m = memberByName(mobile);
			if (m == null) {
				m = newMember(mobile, mobile, null);
				m.addProperty("memberTruename", r.p("userName", ""));
				m.addProperty("memberSex", r.p("sex", "0"));
				if (!r.p("avatar", "").isEmpty())
					m.addProperty("memberAvatar", r.p("avatar"));
			}
			arr("thirdIdentities").add(obj("type", type, "openId", openId, "unionId", r.p("unionId", ""), "memberId", s(m, "memberId")));
			return ok("绑定成功", login(r, m));
		});
		on("/feedbackApi/feeback", r -> {
			if (r.p("content", "").trim().isEmpty())
				return fail("说点什么吧");
			JsonObject m = member(r);
			arr("feedback").add(obj("memberId", m == null ? null : s(m, "memberId"), "phone", r.p("phone", ""), "email", r.p("email", ""),
					"title", r.p("title", ""), "content", r.p("content"), "phoneType", r.p("phoneType", ""), "time", now()));
			return ok("反馈已收到", new ArrayList<JsonObject>());
		});
		on("/api/v2/event/share", r -> {
			JsonObject m = member(r);
			arr("shares").add(obj("memberId", m == null ? null : s(m, "memberId"), "content", r.p("content", ""), "shareTo", r.p("shareTo", ""),
					"shareType", r.p("shareType", ""), "phoneType", r.p("phoneType", ""), "time", now()));
			return ok("分享成功", new ArrayList<JsonObject>());
		});

		// ---- addresses, areas
		on("/area/api/arealist", r -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject a : all("areas"))
				out.add(areaVo(a));
			return ok(out);
		});
		on("/address/api/addressList", r -> {
			JsonObject m = member(r);
			if (m == null)
				return needLogin(2011);
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject a : addressesOf(m))
				out.add(addressVo(a));
			return ok(out);
		});
		on("/address/api/saveAddress", r -> {
			JsonObject m = member(r);
			if (m == null)
				return needLogin(2011);
			if (r.p("trueName", "").trim().isEmpty())
				return fail("收货人姓名不能为空");
			if (!r.p("mobPhone", "").matches(MOBILE))
				return fail("手机号不合法");
			if (!r.p("zipCode", "").matches("\\d{6}"))
				return fail("邮编不合法");
			if (r.p("areaId", "").isEmpty() || r.p("cityId", "").isEmpty() || r.p("areaInfo", "").isEmpty())
				return fail("所在地区不能为空");
			if (r.p("address", "").trim().isEmpty())
				return fail("地址不能为空");
			JsonObject a = find("addresses", "addressId", r.p("addressId"));
			if (a != null && !s(m, "memberId").equals(s(a, "memberId")))
				return fail("地址不存在");
			if (a == null) {
				a = obj("addressId", nextId("addresses", "addressId"), "memberId", s(m, "memberId"), "isDefault", addressesOf(m).isEmpty() ? "1" : "0");
				arr("addresses").add(a);
			}
			for (String k : new String[] { "trueName", "mobPhone", "telPhone", "provinceId", "cityId", "areaId", "areaInfo", "address", "zipCode" })
				a.addProperty(k, r.p(k, "").trim());
			return ok("保存成功", new ArrayList<JsonObject>());
		});
		on("/address/api/updateAddressDef", r -> {
			JsonObject m = member(r);
			JsonObject a = find("addresses", "addressId", r.p("addressId"));
			if (m == null || a == null || !s(m, "memberId").equals(s(a, "memberId")))
				return fail("地址不存在");
			for (JsonObject x : addressesOf(m))
				x.addProperty("isDefault", x == a ? "1" : "0");
			return ok("设置成功", new ArrayList<JsonObject>());
		});
		on("/address/api/delAddress", r -> {
			JsonObject m = member(r);
			JsonObject a = find("addresses", "addressId", r.p("addressId"));
			if (a == null || (m != null && !s(m, "memberId").equals(s(a, "memberId"))))
				return fail("地址不存在");
			arr("addresses").remove(a);
			JsonObject owner = find("members", "memberId", s(a, "memberId"));
			List<JsonObject> left = addressesOf(owner);
			if ("1".equals(s(a, "isDefault")) && !left.isEmpty())
				left.get(0).addProperty("isDefault", "1");
			return ok("删除成功", new ArrayList<JsonObject>());
		});

		// ---- cart
		on("/cartapi/cartCount", r -> {
			JsonObject m = member(r);
			if (m == null)
				return needLogin(2011);
			int n = 0;
			for (JsonObject c : cartsOf(m, false))
				n += i(c, "goodsNum");
			return ok("", obj("cartCount", String.valueOf(n)));
		});
		on("/cartapi/cartList", r -> {
			JsonObject m = member(r);
			return m == null ? needLogin(2011) : ok(shopVos(cartsOf(m, false)));
		});
		on("/cartapi/addCart", r -> {
			JsonObject m = member(r);
			if (m == null)
				return needLogin(2011);
			JsonObject g = goods(r.p("goodsId"));
			if (g == null)
				return fail("商品不存在");
			if (i(g, "goodsShow") != 1)
				return fail("该商品已下架");
			JsonObject k = skuBySpec(g, r.p("specId", ""));
			if (k == null)
				return fail("请选择商品规格");
			int count = r.i("count", 1);
			if (count < 1)
				return fail("购买数量不能小于1");
			boolean direct = !"0".equals(r.p("saveType", "0"));
			JsonObject row = null;
			if (!direct)
				for (JsonObject c : cartsOf(m, false))
					if (s(c, "goodsId").equals(s(g, "goodsId")) && s(c, "skuId").equals(s(k, "id")))
						row = c;
			int want = count + (row == null ? 0 : i(row, "goodsNum"));
			if (want > i(k, "storage"))
				return fail(i(k, "storage") <= 0 ? "该商品已无库存" : "该规格商品的库存不足");
			if (row == null) {
				row = obj("cartId", nextId("carts", "cartId"), "memberId", s(m, "memberId"), "goodsId", s(g, "goodsId"), "skuId", i(k, "id"),
						"goodsNum", 0, "direct", direct);
				arr("carts").add(row);
			}
			row.addProperty("goodsNum", want);
			return ok(direct ? "" : "商品已添加到购物车", obj("cartIds", s(row, "cartId")));
		});
		on("/cartapi/updateCartCount", r -> {
			JsonObject m = member(r);
			JsonObject c = find("carts", "cartId", r.p("cartId"));
			if (c == null || (m != null && !s(m, "memberId").equals(s(c, "memberId"))))
				return fail("购物车商品不存在");
			int count = r.i("count", 0);
			int stock = i(sku(goods(s(c, "goodsId")), s(c, "skuId")), "storage");
			if (count < 1)
				return fail("购买数量不能小于1");
			if (count > stock)
				return fail("库存不足，最多可购买" + stock + "件");
			c.addProperty("goodsNum", count);
			return ok("修改成功", new ArrayList<JsonObject>());
		});
		on("/cartapi/deleteCart", r -> {
			JsonObject m = member(r);
			if (m == null)
				return needLogin(2011);
			List<String> idsToGo = new ArrayList<>();
			for (String v : r.all("cartId"))
				idsToGo.addAll(ids(v));
			int n = 0;
			for (JsonObject c : cartsById(m, idsToGo)) {
				arr("carts").remove(c);
				n++;
			}
			return n == 0 ? fail("请选择要删除的商品") : ok("删除成功", new ArrayList<JsonObject>());
		});
		on("/cartapi/deleteAllCart", r -> {
			JsonObject m = member(r);
			if (m == null)
				return needLogin(2011);
			for (JsonObject c : cartsOf(m, false))
				arr("carts").remove(c);
			return ok("购物车已清空", new ArrayList<JsonObject>());
		});
		on("/cartapi/subToOrder", r -> {
			JsonObject m = member(r);
			if (m == null)
				return needLogin(2011);
			List<JsonObject> carts = cartsById(m, ids(r.p("cartId")));
			if (carts.isEmpty())
				return fail("您没有选择商品！");
			List<JsonElement> addrs = new ArrayList<>();
			for (JsonObject a : addressesOf(m))
				addrs.add(addressVo(a));
			int coupons = 0;
			LinkedHashMap<String, List<JsonObject>> gs = groups(carts);
			for (JsonObject mc : all("memberCoupons"))
				if (s(m, "memberId").equals(s(mc, "memberId")) && usableCoupon(m, s(mc, "couponId"), gs) == mc)
					coupons++;
			return ok("", obj("cartVoList", jarr(shopVos(carts)), "addressList", jarr(addrs), "paymentList", arr("payments").deepCopy(),
					"couponCount", coupons, "memberAvailable", money(d(m, "availablePredeposit"))));
		});
		on("/cartapi/addShipping", r -> {
			JsonObject m = member(r);
			if (m == null)
				return needLogin(2011);
			List<JsonObject> carts = cartsById(m, ids(r.p("cartIds")));
			if (carts.isEmpty())
				return fail("购物车商品不存在");
			JsonObject map = new JsonObject();
			for (Map.Entry<String, List<JsonObject>> e : groups(carts).entrySet())
				map.add(e.getKey(), shipping(e.getValue()));
			return ok("", map);
		});
		on("/cartapi/getPrice", r -> {
			JsonObject m = member(r);
			if (m == null)
				return needLogin(2011);
			List<JsonObject> carts = cartsById(m, ids(r.p("cartIds")));
			if (carts.isEmpty())
				return fail("购物车商品不存在");
			Calc c = calc(r, m, carts);
			return ok("", obj("totalGoodsPrice", round(c.goods), "totalFreight", round(c.freight), "couponPrice", round(c.coupon),
					"conditionPrice", round(c.mansong), "mansongConditionPrice", round(c.mansong), "redeemPrice", round(c.redeemPrice),
					"predepositAmount", round(c.predeposit), "totalPrice", round(c.total), "payMessage", c.redeemBad ? "1" : "0"));
		});
		on("/cartapi/addCouponMember", r -> {
			JsonObject m = member(r);
			if (m == null)
				return needLogin(2011);
			LinkedHashMap<String, List<JsonObject>> gs = groups(cartsById(m, ids(r.p("cartIds"))));
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject mc : all("memberCoupons")) {
				JsonObject cp = coupon(s(mc, "couponId"));
				if (s(m, "memberId").equals(s(mc, "memberId")) && !b(mc, "used") && couponLive(cp) && groupOfStore(gs, s(cp, "storeId")) != null)
					out.add(couponVo(mc, usableCoupon(m, s(cp, "couponId"), gs) == mc ? 0 : 1));
			}
			return ok(out);
		});
		on("/invoiceapi/addInvoice", r -> {
			JsonObject m = member(r);
			if (m == null)
				return needLogin(2011);
			String content = r.p("invContent", "1"), title = r.p("invTitle", "").trim();
			if ("2".equals(content) && title.isEmpty())
				return fail("请填写发票抬头");
			JsonObject inv = obj("invId", nextId("invoices", "invId"), "memberId", s(m, "memberId"), "invState", r.p("invState", "1"),
					"invTitle", title.isEmpty() ? "个人" : title, "invContent", content);
			arr("invoices").add(inv);
			return ok("保存成功", obj("invId", s(inv, "invId"), "invTitle", s(inv, "invTitle"), "invContent", content));
		});

		// ---- orders
		on("/orderapi/saveorder", Routes::saveOrder);
		on("/orderapi/orderapilist", r -> {
			JsonObject m = member(r);
			if (m == null)
				return needLogin(2011);
			List<String> states = ids(r.p("status"));
			List<JsonObject> mine = new ArrayList<>();
			for (JsonObject o : all("orders"))
				if (s(m, "memberId").equals(s(o, "memberId")) && !b(o, "deleted") && (states.isEmpty() || states.contains(s(o, "orderState"))))
					mine.add(o);
			mine.sort((a, b) -> Long.compare(millis(s(b, "createTime")), millis(s(a, "createTime"))));
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject o : page(mine, r.i("pageNo", 1), r.i("pageSize", 20)))
				out.add(orderVo(o));
			return ok(out);
		});
		on("/orderapi/orderdetail", r -> {
			JsonObject o = ownOrder(r, "orderid", "orderId");
			return o == null ? fail("订单不存在") : ok("", orderVo(o));
		});
		on("/orderapi/cancleorder", r -> {
			JsonObject o = ownOrder(r, "ordersn", "orderSn");
			if (o == null)
				return fail("订单不存在");
			if (!java.util.Arrays.asList("10", "11").contains(s(o, "orderState")))
				return fail("当前订单状态不能取消");
			o.addProperty("orderState", "0");
			release(o);
			return ok("订单已取消", new ArrayList<JsonObject>());
		});
		on("/orderapi/delorder", r -> {
			JsonObject o = ownOrder(r, "orderid", "orderId");
			if (o == null)
				return fail("订单不存在");
			if (!java.util.Arrays.asList("0", "40").contains(s(o, "orderState")))
				return fail("只能删除已取消或已完成的订单");
			o.addProperty("deleted", true);
			return ok("订单删除成功", new ArrayList<JsonObject>());
		});
		on("/orderapi/finishorder", r -> {
			JsonObject o = ownOrder(r, "ordersn", "orderSn");
			if (o == null)
				return fail("订单不存在");
			if (!"30".equals(s(o, "orderState")))
				return fail("当前订单状态不能确认收货");
			o.addProperty("orderState", "40");
			o.addProperty("finishTime", now());
			return ok("确认收货成功", new ArrayList<JsonObject>());
		});
		on("/orderapi/orderLogistics", r -> {
			JsonObject o = ownOrder(r, "orderId", "orderId");
			if (o == null)
				return fail("订单不存在");
			// Tracking comes from the data file's logistics section, keyed by the order's
			// shippingCode, not from a query to a carrier. saveOrder stores an empty shippingCode
			// and no path sets one, so only orders that come from the data file can show traces.
			JsonObject lg = ShopServer.db.getAsJsonObject("logistics").getAsJsonObject(s(o, "shippingCode", ""));
			if (lg == null)
				return ok("暂无物流信息", new ArrayList<JsonObject>());
			JsonArray traces = new JsonArray();
			for (JsonElement t : lg.getAsJsonArray("traces"))
				traces.add(obj("acceptTime", t.getAsJsonArray().get(0).getAsString(), "acceptStation", t.getAsJsonArray().get(1).getAsString()));
			return ok("", obj("shipperName", s(lg, "shipperName"), "logisticCode", s(o, "shippingCode"), "traces", traces));
		});
		on("/orderapi/getOrderPay", r -> {
			List<JsonObject> orders = ordersToPay(r.p("paySn"));
			if (orders.isEmpty())
				return fail("订单不存在");
			return ok("", obj("paySn", r.p("paySn"), "payAmount", money(dueNow(orders))));
		});
		on("/sms/api/getSms", r -> {
			JsonObject o = ownOrder(r, "orderId", "orderId");
			if (o == null || i(goods(s(orderGoods(o).get(0), "goodsId")), "goodsTransaction") != 1)
				return fail("该订单没有电子票");
			JsonObject m = find("members", "memberId", s(o, "memberId"));
			int n = 0;
			for (JsonObject t : all("tickets"))
				if (s(o, "orderId").equals(s(t, "orderId"))) {
					// The ticket contents are appended to sms-codes.txt under the member's mobile
					// instead of being sent by SMS, although the reply says they were sent.
					ShopServer.append("sms-codes.txt", s(m, "memberMobile") + " ticket " + s(t, "content") + "\n");
					n++;
				}
			if (n == 0)
				return fail("该订单没有电子票");
			String mob = s(m, "memberMobile");
			return ok("电子票短信已发送至" + mob.substring(0, 3) + "****" + mob.substring(7), new ArrayList<JsonObject>());
		});

		// ---- payment: sign the order for the billing SDKs; the orders stay unpaid
		on("/alipay/api/alipaySignOrderInfo", r -> {
			// Nothing here ever marks these orders paid: no payment notify path is registered, and
			// the signed data goes only to the client SDK.
			List<JsonObject> orders = ordersToPay(r.p("orderCode"));
			String bad = payable(orders);
			if (bad != null)
				return obj("result", 0, "msg", bad, "data", null);
			// partner and seller_id are fixed values. sign() gives an unkeyed MD5 hex digest of
			// this string, yet sign_type says RSA; Alipay's own service signs such a string with
			// RSA using the merchant's private key.
			String info = "partner=\"2088000000000001\"&seller_id=\"pay@shop.example\"&out_trade_no=\"" + r.p("orderCode") + "\"&subject=\""
					+ s(goods(s(orderGoods(orders.get(0)).get(0), "goodsId")), "goodsName") + "\"&body=\"商城订单\"&total_fee=\"" + money(dueNow(orders))
					+ "\"&notify_url=\"http://www.shop.example/alipay/notify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
			return obj("result", 1, "msg", "", "data", info + "&sign=\"" + sign(info) + "\"&sign_type=\"RSA\"");
		});
		on("/wxpay/api/towxpayInfo", r -> {
			List<JsonObject> orders = ordersToPay(r.p("orderCode"));
			String bad = payable(orders);
			if (bad != null)
				return obj("result", 0, "msg", bad, "data", null);
			// prepayid is built from the current time and the order code's hash instead of coming
			// from WeChat Pay's unified order call, and appid and partnerid are fixed. The sign is
			// the uppercased MD5 of this parameter string as it stands, whereas WeChat Pay appends
			// the merchant's API key before hashing.
			String nonce = Long.toHexString(RANDOM.nextLong()), ts = String.valueOf(System.currentTimeMillis() / 1000);
			String prepay = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + Math.abs(r.p("orderCode").hashCode());
			String base = "appid=wxshopexample0001&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid=" + prepay + "&timestamp=" + ts;
			return obj("result", 1, "msg", "", "data", obj("appid", "wxshopexample0001", "partnerid", "1900000109", "prepayid", prepay,
					"packageValue", "Sign=WXPay", "noncestr", nonce, "timestamp", ts, "sign", sign(base).toUpperCase(Locale.ROOT)));
		});
		on("/unionpay/api/tounionpay", r -> {
			List<JsonObject> orders = ordersToPay(r.p("orderCode"));
			String bad = payable(orders);
			if (bad != null)
				return obj("result", 0, "msg", bad, "tn", null);
			// The tn is the current time plus up to seven digits from the order code's hash, not a
			// number issued by UnionPay. PayActivity here answers "cancel" for any non-empty tn,
			// so the order stays unpaid either way.
			String tn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%07d", Math.abs(r.p("orderCode").hashCode()) % 10000000);
			return obj("result", 1, "msg", "", "tn", tn);
		});

		// ---- after-sale
		on("/orderapi/refundOrder", r -> afterSale(r, "1"));
		on("/orderapi/returnOrder", r -> afterSale(r, "2"));
		on("/orderapi/barterOrder", r -> afterSale(r, "3"));
		on("/orderapi/returnList", r -> {
			JsonObject m = member(r);
			if (m == null)
				return needLogin(2);
			List<JsonObject> mine = new ArrayList<>();
			for (JsonObject rf : all("refunds"))
				if (s(m, "memberId").equals(s(rf, "memberId")))
					mine.add(0, refundVo(rf));
			return ok(page(mine, r.i("pageNo", 1), r.i("pageSize", 10)));
		});
		on("/orderapi/returnDetail", r -> {
			JsonObject rf = refund(r);
			return rf == null ? fail("售后申请不存在") : ok("", refundVo(rf));
		});
		on("/orderapi/cancelRefundOrder", r -> {
			JsonObject rf = refund(r);
			if (rf == null)
				return fail("售后申请不存在");
			if (i(rf, "state") != 1)
				return fail("当前状态不能取消申请");
			rf.addProperty("state", 6);
			log(rf, "买家取消申请", s(rf, "memberTruename"));
			return ok("申请已取消", new ArrayList<JsonObject>());
		});
		on("/orderapi/returnDelivery", r -> {
			JsonObject rf = refund(r);
			if (rf == null)
				return fail("售后申请不存在");
			if (i(rf, "state") != 2)
				return fail("卖家同意退货后才能填写寄货单");
			if (r.p("expressName", "").isEmpty() || r.p("invoiceNo", "").isEmpty())
				return fail("配送公司和快递单号不能为空");
			rf.addProperty("expressName", r.p("expressName"));
			rf.addProperty("invoiceNo", r.p("invoiceNo"));
			rf.addProperty("state", 3);
			log(rf, "买家已寄回商品：" + r.p("expressName") + " " + r.p("invoiceNo"), s(rf, "memberTruename"));
			return ok("寄货单已提交", new ArrayList<JsonObject>());
		});
		on("/orderapi/barterList", r -> {
			JsonObject m = member(r);
			if (m == null)
				return needLogin(2);
			List<JsonObject> mine = new ArrayList<>();
			for (JsonObject b : all("barters"))
				if (s(m, "memberId").equals(s(b, "memberId")))
					mine.add(0, barterVo(b));
			return ok(page(mine, r.i("pageNo", 1), r.i("pageSize", 10)));
		});
		on("/orderapi/barterDetail", r -> {
			JsonObject b = barter(r);
			return b == null ? fail("换货申请不存在") : ok("", barterVo(b));
		});
		// the seller agreeing (sellerState 30) lets the buyer send the goods back; the seller's new goods (goodsState 4) are confirmed by the buyer
		on("/orderapi/barterDelivery", r -> {
			JsonObject b = barter(r);
			if (b == null)
				return fail("换货申请不存在");
			if (i(b, "goodsState") != 1 || i(b, "sellerState") != 30)
				return fail("卖家同意换货后才能填写寄货单");
			if (r.p("expressName", "").isEmpty() || r.p("invoiceNo", "").isEmpty())
				return fail("配送公司和快递单号不能为空");
			b.addProperty("buyerExpressName", r.p("expressName"));
			b.addProperty("buyerInvoiceNo", r.p("invoiceNo"));
			b.addProperty("sellerState", 40);
			log(b, "买家已寄回商品：" + r.p("expressName") + " " + r.p("invoiceNo"), s(b, "memberTruename"));
			return ok("寄货单已提交", new ArrayList<JsonObject>());
		});
		on("/orderapi/finishBarter", r -> {
			JsonObject b = barter(r);
			if (b == null)
				return fail("换货申请不存在");
			if (i(b, "goodsState") != 4)
				return fail("卖家发货后才能确认换货");
			b.addProperty("goodsState", 5);
			b.addProperty("state", 4);
			log(b, "买家确认收货，换货完成", s(b, "memberTruename"));
			return ok("换货完成", new ArrayList<JsonObject>());
		});

		// ---- reviews
		on("/reviews/api/saveReviews", r -> {
			JsonObject m = member(r);
			if (m == null)
				return needLogin(2011);
			JsonObject o = find("orders", "orderSn", r.p("orderSn"));
			if (o == null || !s(m, "memberId").equals(s(o, "memberId")) || b(o, "deleted"))
				return fail("订单不存在");
			if (!"40".equals(s(o, "orderState")))
				return fail("确认收货后才能评价");
			JsonObject og = null;
			for (JsonObject x : orderGoods(o))
				if (s(x, "recId").equals(r.p("recId")))
					og = x;
			if (og == null)
				return fail("订单商品不存在");
			if (i(og, "evaluationStatus") == 1)
				return fail("该商品已评价");
			if (r.p("gevalContent", "").trim().isEmpty())
				return fail("请填写评价内容");
			if (r.files.size() > 3)
				return fail("最多上传三张晒图");
			String pics = uploads(r, "review");
			JsonObject rv = obj("gevalId", nextId("reviews", "gevalId"), "goodsId", s(og, "goodsId"), "memberId", s(m, "memberId"),
					"recId", i(og, "recId"), "orderId", s(o, "orderId"), "gevalScore", r.p("gevalScore", "5"), "gevalContent", r.p("gevalContent").trim(),
					"gevalIsAnonymous", r.p("gevalIsAnonymous", "0"), "gevalAddTime", now(), "sevalDeliverycredit", r.p("sevalDeliverycredit", "5"),
					"sevalServicecredit", r.p("sevalServicecredit", "5"), "sevalDesccredit", r.p("sevalDesccredit", "5"));
			JsonArray images = new JsonArray();
			for (String p : ids(pics))
				images.add(p);
			rv.add("images", images);
			arr("reviews").add(rv);
			og.addProperty("evaluationStatus", 1);
			boolean allDone = true;
			for (JsonObject x : orderGoods(o))
				allDone &= i(x, "evaluationStatus") == 1;
			o.addProperty("evaluationStatus", allDone ? "1" : "0");
			return ok("评价成功", new ArrayList<JsonObject>());
		});

		// ---- coupons, tickets
		on("/couponApi/couponMemberList", r -> {
			JsonObject m = member(r);
			if (m == null)
				return needLogin(2011);
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject mc : all("memberCoupons"))
				if (s(m, "memberId").equals(s(mc, "memberId")))
					out.add(couponVo(mc, b(mc, "used") ? 1 : 0));
			return ok(out);
		});
		on("/couponApi/getCouponList", r -> {
			JsonObject m = member(r);
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject cp : all("coupons")) {
				if (millis(s(cp, "endTime")) < System.currentTimeMillis())
					continue;
				int held = 0, takers = 0;
				for (JsonObject mc : all("memberCoupons"))
					if (s(cp, "couponId").equals(s(mc, "couponId"))) {
						takers++;
						if (m != null && s(m, "memberId").equals(s(mc, "memberId")))
							held++;
					}
				out.add(obj("couponId", s(cp, "couponId"), "couponTitle", s(cp, "couponTitle"), "couponPic", s(cp, "couponPic"),
						"couponEndPic", s(cp, "couponEndPic"), "storeId", s(cp, "storeId"), "storeName", s(store(s(cp, "storeId")), "storeName"),
						"couponstorage", i(cp, "couponstorage"), "couponMemberCount", takers, "menberHaveNum", held,
						"startTime", millis(s(cp, "startTime")), "endTime", millis(s(cp, "endTime")),
						"startTimeStr", s(cp, "startTime").substring(0, 10), "endTimeStr", s(cp, "endTime").substring(0, 10)));
			}
			return ok(page(out, r.i("pageNo", 1), r.i("pageSize", 10)));
		});
		on("/couponApi/receiveCoupon", r -> {
			JsonObject m = member(r);
			if (m == null)
				return needLogin(2011);
			JsonObject cp = coupon(r.p("couponId"));
			if (cp == null)
				return fail("优惠券不存在");
			if (millis(s(cp, "startTime")) > System.currentTimeMillis())
				return fail("该优惠券未到领取时间");
			if (millis(s(cp, "endTime")) < System.currentTimeMillis())
				return fail("该优惠券已过期");
			for (JsonObject mc : all("memberCoupons"))
				if (s(m, "memberId").equals(s(mc, "memberId")) && s(cp, "couponId").equals(s(mc, "couponId")))
					return fail("您已领取过该优惠券");
			if (i(cp, "couponusage") >= i(cp, "couponstorage"))
				return fail("优惠券已领完");
			cp.addProperty("couponusage", i(cp, "couponusage") + 1);
			arr("memberCoupons").add(obj("couponMemberId", Integer.parseInt(nextId("memberCoupons", "couponMemberId")), "couponId", i(cp, "couponId"),
					"memberId", s(m, "memberId"), "used", false, "createTime", now()));
			return ok("领取成功", new ArrayList<JsonObject>());
		});
		on("/qrcode/api/infowithspec", r -> {
			JsonObject m = member(r);
			if (m == null)
				return needLogin(2011);
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject t : all("tickets"))
				if (s(m, "memberId").equals(s(t, "memberId"))) {
					JsonObject g = goods(s(t, "goodsId"));
					out.add(0, obj("goodsId", Integer.parseInt(s(g, "goodsId")), "goodsName", s(g, "goodsName"), "goodsSubtitle", s(g, "goodsSubtitle"),
							"goodsImage", s(g, "goodsImage"), "imgUrl", "/upload/qrcode/" + s(t, "content") + ".png",
							"goodsStorePrice", round(d(g, "goodsStorePrice")), "content", s(t, "content"), "status", i(t, "status"),
							"createDate", millis(s(t, "createTime")), "specInfo", s(t, "specInfo", ""), "goodsSpecValueAll", specValueAll(g)));
				}
			return ok(page(out, r.i("pageNo", 1), r.i("pageSize", 10)));
		});
	}

	static JsonObject refund(Req r) {
		String id = r.p("refundId", "");
		JsonObject rf = id.startsWith("B") ? find("barters", "barterId", id) : find("refunds", "refundId", id);
		JsonObject m = member(r);
		return rf == null || (m != null && !s(m, "memberId").equals(s(rf, "memberId"))) ? null : rf;
	}

	/** Refund ("1"), return ("2") or exchange ("3") of one order item; a refundId edits a refused request. */
	static Object afterSale(Req r, String type) {
		JsonObject m = member(r);
		if (m == null)
			return needLogin(2);
		JsonObject o = find("orders", "orderId", r.p("orderId"));
		if (o == null || !s(m, "memberId").equals(s(o, "memberId")) || b(o, "deleted"))
			return fail("订单不存在");
		JsonObject og = null;
		for (JsonObject x : orderGoods(o))
			if (s(x, "recId").equals(r.p("orderGoodsId")))
				og = x;
		if (og == null)
			return fail("订单商品不存在");
		String state = s(o, "orderState");
		if ("1".equals(type) ? !java.util.Arrays.asList("20", "30", "40").contains(state) : !"40".equals(state))
			return fail("1".equals(type) ? "该订单当前不能申请退款" : "请确认收货后再申请售后");
		int num = r.i("goodsNum", 0);
		if (num < 1)
			return fail("最少选择一件商品");
		if (num > i(og, "goodsNum"))
			return fail("退款数量不应大于购买数量");
		if (r.p("reasonInfo", "").isEmpty())
			return fail("请选择原因");
		if (r.p("memberTruename", "").isEmpty() || r.p("memberMobile", "").isEmpty())
			return fail("请完善联系人信息");
		String pics = uploads(r, "refund");
		String kept = r.p("goodsImageMore", "");
		pics = kept.isEmpty() ? pics : pics.isEmpty() ? kept : kept + "," + pics;
		JsonObject rf = r.p("refundId", "").isEmpty() ? null : refund(r);
		if (rf != null && i(rf, "state") != 5)
			return fail("该申请当前不能修改");
		if (rf == null && activeRefund(s(og, "recId")) != null)
			return fail("该商品已申请售后");
		boolean barter = "3".equals(type);
		if (rf == null) {
			String id = barter ? "B" + nextId("barters", "barterId") : nextId("refunds", "refundId");
			String sn = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", Integer.parseInt(id.replace("B", "")));
			rf = barter ? obj("barterId", id, "barterSn", "B" + sn) : obj("refundId", id, "refundSn", "R" + sn, "refundType", type);
			rf.addProperty("memberId", s(m, "memberId"));
			rf.addProperty("orderId", s(o, "orderId"));
			rf.addProperty("recId", i(og, "recId"));
			arr(barter ? "barters" : "refunds").add(rf);
		}
		rf.addProperty("state", 1);
		rf.addProperty("goodsNum", num);
		if (!barter)
			rf.addProperty("refundAmount", round(ogPrice(og) * num));
		rf.addProperty("reasonInfo", r.p("reasonInfo"));
		rf.addProperty("buyerMessage", r.p("buyerMessage", ""));
		rf.addProperty("sellerMessage", "");
		rf.addProperty("picInfo", pics);
		rf.addProperty("memberTruename", r.p("memberTruename"));
		rf.addProperty("memberMobile", r.p("memberMobile"));
		rf.addProperty("createTime", now());
		if (barter) {
			rf.addProperty("goodsState", 1);
			rf.addProperty("sellerState", 10);
		}
		log(rf, (r.p("refundId", "").isEmpty() ? "买家提交" : "买家修改") + (barter ? "换货" : "1".equals(type) ? "退款" : "退货") + "申请",
				r.p("memberTruename"));
		JsonObject out = obj("result", 1, "msg", "申请已提交，请等待审核", "data", barter ? s(rf, "barterId") : s(rf, "refundId"));
		out.add("list", new JsonArray());
		return out;
	}

	/**
	 * The shown goods a goods search names: a class search (searchType gcId...) takes the class from gcId, else from the
	 * keyword; brand and store searches match the keyword as the id; other searches match the keyword in the name,
	 * subtitle, class or brand. With byClass, a gcId that names a class narrows any search to that class and its children.
	 */
	static List<JsonObject> searchHits(Req r, boolean byClass) {
		String keyword = r.p("keyword", "").trim(), type = r.p("searchType", "");
		String gcId = find("classes", "gcId", r.p("gcId")) != null && (byClass || type.startsWith("gcId")) ? r.p("gcId")
				: type.startsWith("gcId") ? keyword : "";
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject g : all("goods")) {
			if (i(g, "goodsShow") != 1)
				continue;
			JsonObject c = find("classes", "gcId", s(g, "gcId"));
			boolean in = gcId.isEmpty() || gcId.equals(s(g, "gcId")) || gcId.equals(s(c, "parentId"));
			if (type.startsWith("brand"))
				in &= keyword.equals(s(g, "brandId"));
			else if (type.startsWith("store"))
				in &= keyword.equals(s(g, "storeId"));
			else if (!type.startsWith("gcId"))
				in &= keyword.isEmpty() || type.startsWith("all") || s(g, "goodsName").contains(keyword) || s(g, "goodsSubtitle").contains(keyword)
						|| s(c, "gcName").contains(keyword) || keyword.equals(s(find("brands", "brandId", s(g, "brandId")), "brandName"));
			if (in)
				hits.add(g);
		}
		return hits;
	}

	/**
	 * goods/api/goodslistv3: a page of the search's goods, narrowed by brandId and by specFilter (value ids the goods must
	 * all have); sorted and paged; gcList counts the search's goods by class before the class narrows it.
	 */
	static Object goodsList(Req r) {
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject g : searchHits(r, true)) {
			boolean in = r.p("brandId") == null || r.p("brandId").equals(s(g, "brandId"));
			for (String v : ids(r.p("specFilter", "")))
				in &= specValues(g).containsKey(v);
			if (in)
				hits.add(g);
		}
		String field = r.p("sortField", "score");
		java.util.Comparator<JsonObject> cmp;
		if (field.equals("goodsStorePrice"))
			cmp = java.util.Comparator.comparingDouble(g -> d(g, "goodsStorePrice"));
		else if (field.equals("createTime") || field.equals("goodsAddTime"))
			cmp = java.util.Comparator.comparingLong(g -> millis(s(g, "createTime")));
		else if (field.equals("goodsClick"))
			cmp = java.util.Comparator.comparingInt(g -> i(g, "goodsClick"));
		else
			cmp = java.util.Comparator.comparingInt(g -> i(g, "goodsClick") + 10 * i(g, "salenum"));
		hits.sort("asc".equalsIgnoreCase(r.p("sortOrder")) ? cmp : cmp.reversed());
		List<String> idsOf = new ArrayList<>();
		for (JsonObject g : hits)
			idsOf.add(s(g, "goodsId"));
		LinkedHashMap<String, Integer> classes = new LinkedHashMap<>();
		for (JsonObject g : searchHits(r, false))
			classes.merge(s(g, "gcId"), 1, Integer::sum);
		List<JsonObject> gcList = new ArrayList<>();
		for (Map.Entry<String, Integer> e : classes.entrySet())
			gcList.add(obj("gcId", Integer.parseInt(e.getKey()), "gcName", s(find("classes", "gcId", e.getKey()), "gcName"), "searchtotal", e.getValue()));
		return obj("result", 1, "msg", "", "data", jarr(page(goodsVos(idsOf), r.i("pageNo", 1), r.i("pageSize", 16))), "gcList", jarr(gcList));
	}

	/** goods/api/goodsdetail (entity.GoodsDetails); a logged-in look goes into the member's history. */
	static Object goodsDetail(Req r) {
		JsonObject g = goods(r.p("goodsId"));
		if (g == null)
			return fail("商品不存在");
		JsonObject m = member(r);
		g.addProperty("goodsClick", i(g, "goodsClick") + 1);
		if (m != null) {
			for (JsonObject h : all("history"))
				if (s(m, "memberId").equals(s(h, "memberId")) && s(g, "goodsId").equals(s(h, "goodsId")))
					arr("history").remove(h);
			JsonArray hist = arr("history");
			JsonArray fresh = new JsonArray();
			fresh.add(obj("memberId", s(m, "memberId"), "goodsId", s(g, "goodsId"), "time", now()));
			fresh.addAll(hist);
			ShopServer.db.add("history", fresh);
		}
		JsonObject st = store(s(g, "storeId"));
		double min = Double.MAX_VALUE, max = 0, depMin = Double.MAX_VALUE, depMax = 0;
		JsonArray specs = new JsonArray();
		for (JsonObject k : skus(g)) {
			min = Math.min(min, d(k, "price"));
			max = Math.max(max, d(k, "price"));
			depMin = Math.min(depMin, d(k, "deposit"));
			depMax = Math.max(depMax, d(k, "deposit"));
			specs.add(obj("specValueIdStr", s(k, "values"), "specGoodsPrice", round(d(k, "price")), "specGoodsStorage", String.valueOf(i(k, "storage"))));
		}
		JsonArray evaluations = new JsonArray();
		double score = 0;
		List<JsonObject> reviews = reviewsOf(s(g, "goodsId"));
		for (JsonObject rv : reviews) {
			JsonObject who = find("members", "memberId", s(rv, "memberId"));
			boolean anon = "1".equals(s(rv, "gevalIsAnonymous"));
			score += d(rv, "gevalScore");
			evaluations.add(obj("gevalId", s(rv, "gevalId"), "gevalGoodsId", s(g, "goodsId"), "gevalGoodsName", s(g, "goodsName"),
					"gevalScore", s(rv, "gevalScore"), "gevalContent", s(rv, "gevalContent"), "gevalIsAnonymous", s(rv, "gevalIsAnonymous"),
					"gevalFrommemberid", s(rv, "memberId"), "gevalFrommembername", anon ? "匿名用户" : s(who, "memberName"),
					"gevalFrommemberAvatar", anon ? null : s(who, "memberAvatar"), "gevalAddTime", s(rv, "gevalAddTime"), "gevalOrderId", s(rv, "orderId"),
					"gevalOrderGoodsId", s(rv, "recId"), "gevalImage", String.join(",", strings(rv, "images")), "gevalStoreId", s(st, "storeId"),
					"gevalStorename", s(st, "storeName"), "goodsImage", s(g, "goodsImage"), "goodsId", s(g, "goodsId")));
		}
		String avg = reviews.isEmpty() ? s(g, "evaluate", "5") : money(score / reviews.size());
		JsonArray mansong = new JsonArray();
		for (JsonObject ms : mansongOf(s(st, "storeId")))
			mansong.add(mansongVo(ms));
		boolean spec = g.getAsJsonObject("specName").size() > 0;
		JsonObject c = find("classes", "gcId", s(g, "gcId"));
		JsonObject v = obj("goodsId", s(g, "goodsId"), "goodsName", s(g, "goodsName"), "goodsSubtitle", s(g, "goodsSubtitle"),
				"goodsDescription", s(g, "goodsBody"), "storeId", s(st, "storeId"), "storeName", s(st, "storeName"), "storeLabel", s(st, "storeLabel"),
				"storeclassname", s(c, "gcName"), "cityName", s(st, "cityName"), "goodsStorePrice", round(d(g, "goodsStorePrice")),
				"goodsStorePriceInterval", min == max ? money(min) : money(min) + "-" + money(max), "goodsDepositPrice", round(d(g, "goodsDepositPrice")),
				"specGoodsDepositPrice", round(depMin), "goodsDepositPriceInterval", depMin == depMax ? money(depMin) : money(depMin) + "-" + money(depMax),
				"goodsPayType", i(g, "goodsPayType"), "goodsShow", s(g, "goodsShow"), "prepareDownTime", s(g, "prepareDownTime"), "specOpen", spec ? 1 : 0,
				"goodsTransfeeCharge", i(g, "goodsTransfeeCharge"), "goodsTotalStorage", String.valueOf(storage(g)), "promotionClass", "",
				"isFav", isFav(m, "1", s(g, "goodsId")) ? 1 : 0, "evaluate", avg, "commentnum", String.valueOf(reviews.size()),
				"salenum", i(g, "salenum"), "isUsedPopular", 0, "popular", i(g, "goodsClick"), "goodsCallyList", g.get("images").deepCopy(),
				"specName", spec ? g.get("specName").deepCopy() : null, "goodsSpecValueAll", spec ? specValueAll(g) : null, "goodsSpec", specs,
				"evaluateStore", obj("sevalDesccredit", s(st, "storeDesccredit"), "sevalServicecredit", s(st, "storeServicecredit"),
						"sevalDeliverycredit", s(st, "storeDeliverycredit"),
						"averageCredits", money((d(st, "storeDesccredit") + d(st, "storeServicecredit") + d(st, "storeDeliverycredit")) / 3)),
				"evaluateGoodsList", evaluations, "mansongVos", mansong);
		return ok("", v);
	}

	/** orderapi/saveorder: the chosen cart rows become one order per store (sharing one paySn) and leave the cart. */
	static Object saveOrder(Req r) {
		JsonObject m = member(r);
		if (m == null)
			return needLogin(2011);
		List<JsonObject> carts = cartsById(m, ids(r.p("cartIds")));
		if (carts.isEmpty())
			return res(0, "保存订单失败", java.util.Collections.singletonList(obj("paySn", null, "exc", "购物车商品不存在")));
		JsonObject addr = find("addresses", "addressId", r.p("addressId"));
		if (addr == null || !s(m, "memberId").equals(s(addr, "memberId")))
			return res(0, "保存订单失败", java.util.Collections.singletonList(obj("paySn", null, "exc", "请编辑收货地址")));
		for (JsonObject c : carts) {
			JsonObject g = goods(s(c, "goodsId"));
			String exc = i(g, "goodsShow") != 1 ? s(g, "goodsName") + " 已下架"
					: i(sku(g, s(c, "skuId")), "storage") < i(c, "goodsNum") ? s(g, "goodsName") + " 库存不足" : null;
			if (exc != null)
				return res(0, "保存订单失败", java.util.Collections.singletonList(obj("paySn", null, "exc", exc)));
		}
		Calc calc = calc(r, m, carts);
		if (calc.redeemBad)
			return res(0, "保存订单失败", java.util.Collections.singletonList(obj("paySn", null, "exc", "兑换码已使用或无效")));
		String stamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String paySn = "P" + stamp + nextId("orders", "orderId");
		String payType = r.p("paytype", "1");
		String payName = "在线支付";
		for (JsonObject p : all("payments"))
			if (payType.equals(s(p, "paymentType")))
				payName = s(p, "paymentName");
		JsonObject addrCopy = addressVo(addr);
		for (Map.Entry<String, List<JsonObject>> e : calc.groups.entrySet()) {
			double[] p = calc.part.get(e.getKey());
			String orderId = nextId("orders", "orderId");
			JsonObject g0 = goods(s(e.getValue().get(0), "goodsId"));
			JsonArray items = new JsonArray();
			int rec = 0;
			for (JsonObject c : e.getValue()) {
				JsonObject g = goods(s(c, "goodsId"));
				JsonObject k = sku(g, s(c, "skuId"));
				items.add(obj("recId", Integer.parseInt(orderId) * 10 + ++rec, "goodsId", s(g, "goodsId"), "skuId", i(k, "id"), "goodsNum", i(c, "goodsNum"),
						"goodsPrice", round(d(k, "price")), "evaluationStatus", 0));
				k.addProperty("storage", i(k, "storage") - i(c, "goodsNum"));
				g.addProperty("salenum", i(g, "salenum") + i(c, "goodsNum"));
				arr("carts").remove(c);
			}
			JsonObject o = obj("orderId", orderId, "orderSn", stamp.substring(0, 8) + String.format("%06d", Integer.parseInt(orderId)), "paySn", paySn,
					"memberId", s(m, "memberId"), "storeId", s(g0, "storeId"), "orderState", i(g0, "goodsPayType") == 4 ? "11" : "10",
					"paymentType", "4".equals(payType) ? "1" : payType, "paymentName", payName, "goods", items, "shippingFee", round(p[1]),
					"mansongConditionPrice", round(p[2]), "mansongExplain", calc.explain.getOrDefault(e.getKey(), ""), "couponPrice", round(p[3]),
					"redeemPrice", round(p[4]), "predepositAmount", round(p[5]), "orderMessage", r.p("orderMessage_" + e.getKey(), ""),
					"address", addrCopy, "invoiceId", r.p("invoiceId", ""), "createTime", now(), "shippingCode", "", "evaluationStatus", "0", "deleted", false);
			if (p[3] > 0)
				o.addProperty("couponMemberId", s(calc.memberCoupon, "couponMemberId"));
			if (p[4] > 0)
				o.addProperty("redeemCode", s(calc.redeem, "code"));
			arr("orders").add(o);
		}
		if (calc.memberCoupon != null)
			calc.memberCoupon.addProperty("used", true);
		if (calc.redeem != null)
			calc.redeem.addProperty("used", true);
		m.addProperty("availablePredeposit", round(d(m, "availablePredeposit") - calc.predeposit));
		return ok("2".equals(payType) ? "下单成功，请等待商家发货" : "订单提交成功", obj("paySn", paySn, "exc", ""));
	}

	static JsonObject areaVo(JsonObject a) {
		JsonArray kids = new JsonArray();
		for (JsonElement k : a.getAsJsonArray("childern"))
			kids.add(areaVo(k.getAsJsonObject()));
		return obj("areaId", s(a, "areaId"), "areaName", s(a, "areaName"), "isDel", "0", "countChilren", String.valueOf(kids.size()), "childern", kids);
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int n = 0; n < Math.max(x.length, y.length); n++) {
			int p = n < x.length ? num(x[n]) : 0, q = n < y.length ? num(y[n]) : 0;
			if (p != q)
				return Integer.compare(p, q);
		}
		return 0;
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.replaceAll("[^0-9-]", ""));
		} catch (Exception e) {
			return 0;
		}
	}

	static String sign(String text) {
		try {
			byte[] h = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte x : h)
				sb.append(String.format("%02x", x));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
