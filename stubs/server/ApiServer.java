// Stand-in for the app's HTTP API server (the calls of api/XingkeApi), answering from its own stored state.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import server.Store.Event;
import server.Store.Log;
import server.Store.Message;
import server.Store.Shop;
import server.Store.User;
import server.Store.UserEvent;

/** Replacement for the app's HTTP API: /index/&lt;name&gt; answered from a {@link Store}, plus the files its answers point at. */
public class ApiServer {
	static final String DES_KEY = "o2oshop!";
	static final String SESSION = "XINGKE_USER_KEY_SEND";
	static final int PAGE = 6;
	private static final Charset UTF8 = StandardCharsets.UTF_8, LATIN = StandardCharsets.ISO_8859_1;

	private final HttpServer http;
	private final Store store;
	private final String base;

	private ApiServer(HttpServer http, Store store) {
		this.http = http;
		this.store = store;
		this.base = "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Starts on 127.0.0.1:port (0 = a free port) with the seeded state. */
	public static ApiServer start(int port) throws IOException {
		HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		ApiServer s = new ApiServer(h, Store.load());
		h.createContext("/", s::handle);
		h.start();
		return s;
	}

	public String base() { return base; }

	public Store store() { return store; }

	public void stop() { http.stop(0); }

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).base());
	}

	/** One request: parameters from query and body, the user from the session cookie. */
	static class Req {
		final Map<String, String> p = new HashMap<>();
		byte[] file;
		User user;
		String key = "";

		String s(String k) { String v = p.get(k); return v == null ? "" : v; }

		int i(String k) {
			try { return Integer.parseInt(s(k).trim()); } catch (NumberFormatException e) { return 0; }
		}
	}

	private void handle(HttpExchange x) throws IOException {
		byte[] out;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			String path = x.getRequestURI().getRawPath();
			byte[] body = x.getRequestBody().readAllBytes();
			if (path.startsWith("/index/")) {
				Req r = request(x, body);
				Object a;
				synchronized (store) {
					user(x, r);
					a = api(path.substring(7).replaceAll("[/?]+$", "").toLowerCase(), r);
				}
				if (a instanceof String) type = "text/plain; charset=utf-8";
				out = (a instanceof String ? (String) a : json(a)).getBytes(UTF8);
			} else {
				synchronized (store) { out = file(path); }
				type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : store.files.containsKey(path) ? "image/jpeg"
						: path.startsWith("/static/") ? "image/png" : "text/plain; charset=utf-8";
				if (out == null) { status = 404; out = new byte[0]; }
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = json(o("errNum", "9", "err", "9", "errCode", String.valueOf(e))).getBytes(UTF8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		if (out.length > 0) x.getResponseBody().write(out);
		x.close();
	}

	private Req request(HttpExchange x, byte[] body) {
		Req r = new Req();
		String q = x.getRequestURI().getRawQuery();
		if (q != null) form(q, r.p);
		String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
		if (ct.startsWith("multipart/") && b.find()) multipart(body, b.group(1), r);
		else if (body.length > 0) form(new String(body, UTF8), r.p);
		return r;
	}

	private void user(HttpExchange x, Req r) {
		List<String> keys = new ArrayList<>();
		for (String c : x.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String kv : c.split(";")) if (kv.trim().startsWith(SESSION + "=")) keys.add(kv.trim().substring(SESSION.length() + 1));
		keys.add(String.valueOf(x.getRequestHeaders().getFirst(SESSION)));
		keys.add(r.s(SESSION));
		keys.add(r.s("userKey"));
		keys.add(r.s("userkey"));
		for (String k : keys) {
			Integer uid = store.sessions.get(k);
			if (uid != null) { r.user = store.user(uid); r.key = k; return; }
		}
	}

	static void form(String s, Map<String, String> p) {
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int eq = kv.indexOf('=');
			put(p, dec(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : dec(kv.substring(eq + 1)));
		}
	}

	/** keys are also kept trimmed, so " lng" is also found as "lng" */
	static void put(Map<String, String> p, String k, String v) {
		p.put(k, v);
		p.putIfAbsent(k.trim(), v);
	}

	static String dec(String s) {
		try { return URLDecoder.decode(s, UTF8); } catch (IllegalArgumentException e) { return s; }
	}

	static void multipart(byte[] body, String boundary, Req r) {
		Pattern name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\""), cs = Pattern.compile("charset=([\\w-]+)");
		for (String part : new String(body, LATIN).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), v = part.substring(h + 4);
			if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
			Matcher n = name.matcher(head), c = cs.matcher(head);
			if (!n.find()) continue;
			if (head.contains("filename=")) {
				if (!v.isEmpty()) r.file = v.getBytes(LATIN);
			} else put(r.p, n.group(1), new String(v.getBytes(LATIN), c.find() ? Charset.forName(c.group(1)) : UTF8));
		}
	}

	// ---- JSON

	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String json(Object v) {
		StringBuilder b = new StringBuilder();
		if (v == null) return "null";
		if (v instanceof Number || v instanceof Boolean) return v.toString();
		if (v instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) b.append(b.length() == 0 ? "{" : ",").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if (v instanceof Collection) {
			for (Object e : (Collection<?>) v) b.append(b.length() == 0 ? "[" : ",").append(json(e));
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		b.append('"');
		for (char c : v.toString().toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}

	// ---- helpers

	String msg(String k) { return store.conf.getOrDefault(k, k); }

	String url(String p) { return p.startsWith("/") ? base + p : p; }

	/** sets the result code (the first key) and the message of a failure answer */
	Map<String, Object> fail(Map<String, Object> m, String code, String msgKey) {
		m.put(m.keySet().iterator().next(), code);
		m.put("errCode", msg(msgKey));
		return m;
	}

	static <T> List<T> page(List<T> l, int offset) {
		return offset >= l.size() || offset < 0 ? new ArrayList<>() : l.subList(offset, Math.min(l.size(), offset + PAGE));
	}

	int city(Req r) {
		String c = r.s("city").trim();
		for (Store.City ct : store.cities) if (c.equals("" + ct.cid) || c.equals(ct.cname)) return ct.cid;
		return 0;
	}

	static String keyword(Req r) {
		String k = r.s("key").trim();
		return k.equals("null") ? "" : k;
	}

	/** numeric lat/lng of the request, or null (callers often put other values there) */
	static double[] at(Req r) {
		try {
			double la = Double.parseDouble(r.s("lat").trim()), ln = Double.parseDouble(r.s("lng").trim());
			return Math.abs(la) <= 90 && Math.abs(ln) <= 180 && (la != 0 || ln != 0) ? new double[] {la, ln} : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static long meters(double[] a, Shop s) {
		if (a == null) return 0;
		try {
			double la = Math.toRadians(Double.parseDouble(s.lat)), lb = Math.toRadians(a[0]);
			double dl = Math.toRadians(Double.parseDouble(s.lng) - a[1]);
			double h = Math.pow(Math.sin((la - lb) / 2), 2) + Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(dl / 2), 2);
			return Math.max(1, Math.round(12742000 * Math.asin(Math.sqrt(h))));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String daysLeft(long end) { return "" + Math.max(0, (end - Store.now() + 86399) / 86400); }

	/** merchant password: Base64 of DES/ECB/PKCS5 with {@link #DES_KEY}, compared with the shop's password */
	static boolean password(Req r, Shop s) {
		try {
			Cipher c = Cipher.getInstance("DES");
			c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes(UTF8))));
			return s.password.equals(new String(c.doFinal(Base64.getMimeDecoder().decode(r.s("pass").replace(' ', '+'))), UTF8));
		} catch (Exception e) {
			return false;
		}
	}

	String session(User u) {
		String k = UUID.randomUUID().toString().replace("-", "");
		store.sessions.put(k, u.uid);
		return k;
	}

	User newUser(String name) {
		User u = new User();
		u.uid = Store.next(store.users, x -> x.uid);
		u.name = Store.find(store.users, x -> x.name.equals(name)) == null ? name : name + "_" + u.uid;
		store.users.add(u);
		return u;
	}

	/** the session user when binding, else the user with that third-party id, else a new one */
	User thirdParty(Req r, boolean bind, Predicate<User> match, String name) {
		User u = bind && r.user != null ? r.user : Store.find(store.users, match);
		return u != null ? u : newUser(name);
	}

	Map<String, Object> loginUser(User u, String key, String m) {
		return o("errNum", "1", "errCode", msg(m), "userKey", key, "userName", u.name, "uid", "" + u.uid, "userImg", url(u.avatar),
				"gender", u.gender, "mobile", u.mobile, "constellation", "" + u.constellation, "age", "" + u.age, "email", u.email,
				"birth_year", "" + u.year, "birth_month", "" + u.month, "birth_day", "" + u.day,
				"sinaid", u.sinaId, "sinatoken", u.sinaToken, "sina_token", u.sinaToken, "sina_expires_in", u.sinaExpires,
				"qq_id", u.qqwOpenId, "qq_token", u.qqwToken, "qq_token_secret", "",
				"qq_open_id", u.qqOpenId, "qq_open_token", u.qqOpenToken, "qq_open_expires_in", u.qqOpenExpires,
				"qqweibo_expires_in", u.qqwExpires, "qqweibo_open_id", u.qqwOpenId, "qqweibo_open_key", u.qqwOpenKey,
				"qqweibo_refresh_token", u.qqwRefresh, "qqweibo_v2_token", u.qqwToken);
	}

	void qqWeibo(User u, Req r) {
		u.qqwOpenId = r.s("openid"); u.qqwToken = r.s("access_token"); u.qqwOpenKey = r.s("openkey");
		u.qqwRefresh = r.s("refresh_token"); u.qqwExpires = r.s("expires_in");
	}

	/** a log as one line of text, from the templates log1..log4 of the seed */
	String describe(Log l) {
		Shop s = store.shop(l.sid);
		Event e = store.event(l.eid);
		return msg("log" + l.kind).replace("{shop}", s == null ? "" : s.name).replace("{event}", e == null ? "" : e.title)
				.replace("{n}", "" + (l.kind == 4 ? l.scores : l.stars));
	}

	Shop shopOf(int sid, int pid) {
		Shop s = store.shop(sid);
		return s != null ? s : Store.find(store.shops, x -> x.pid == pid && pid != 0);
	}

	Map<String, Object> stamp(Message m, User u, Shop s) {
		return o("stamp", "" + m.stamp, "creation_date", "" + m.created, "name", m.fromShop ? s.name : u.name, "content", m.content,
				"type", m.fromShop ? 1 : 2, "pic", url(m.fromShop ? s.pic : u.avatar));
	}

	int unread(User u, Shop s, int state) {
		return u == null ? 0 : Store.all(store.messages, m -> m.uid == u.uid && m.sid == s.sid && m.state == state && m.fromShop && !m.read).size();
	}

	Map<String, Object> product(Store.Product p) {
		return o("pid", p.pid, "name", p.name, "introduction", p.intro, "type", p.type, "price", p.price, "price_old", p.priceOld,
				"pic_id", url(p.pic), "big_pic_id", url(p.bigPic));
	}

	// ---- endpoints

	Object api(String name, Req r) {
		final User u = r.user;
		final int city = city(r);
		final long now = Store.now();
		List<Object> out = new ArrayList<>();
		switch (name) {
		case "userreg": {
			String n = r.s("reptext").trim();
			Map<String, Object> f = o("errNum", "5", "errCode", msg("param"), "userKey", "");
			if (n.isEmpty() || r.s("pass").isEmpty()) return f;
			if (Store.find(store.users, x -> x.name.equals(n)) != null) return fail(f, "4", "taken");
			User nu = newUser(n);
			nu.pass = r.s("pass"); nu.email = r.s("email"); nu.mobile = r.s("mobile"); nu.uuid = r.s("uuid");
			nu.gender = gender(r.s("sex"));
			return loginUser(nu, session(nu), "registered");
		}
		case "userlogin": {
			User lu = Store.find(store.users, x -> x.name.equals(r.s("reptext").trim()) && !x.pass.isEmpty() && x.pass.equals(r.s("pass")));
			return lu == null ? o("errNum", "2", "errCode", msg("badlogin"), "userKey", "") : loginUser(lu, session(lu), "login");
		}
		case "sinauserlogin": {
			String id = r.s("sinaid");
			if (id.isEmpty()) return o("errNum", "5", "errCode", msg("param"), "userKey", "");
			User su = thirdParty(r, true, x -> x.sinaId.equals(id), "sina_" + id);
			su.sinaId = id; su.sinaToken = r.s("reptext"); su.sinaExpires = r.s("pass");
			return loginUser(su, session(su), "login");
		}
		case "qqopenlogin": {
			String id = r.s("sinaid").isEmpty() ? r.s("reptext") : r.s("sinaid");
			if (id.isEmpty()) return o("errNum", "5", "errCode", msg("param"), "userKey", "");
			User qu = thirdParty(r, true, x -> x.qqOpenId.equals(id), "qq_" + id);
			qu.qqOpenId = id; qu.qqOpenToken = r.s("pass"); qu.qqOpenExpires = r.s("qq_open_expires_in");
			return loginUser(qu, session(qu), "login");
		}
		case "qqweibologin": {
			String id = r.s("openid");
			if (id.isEmpty()) return o("errNum", "5", "errCode", msg("param"), "userKey", "");
			User wu = thirdParty(r, false, x -> x.qqwOpenId.equals(id), r.s("name").isEmpty() ? "qqweibo_" + id : r.s("name"));
			qqWeibo(wu, r);
			return loginUser(wu, session(wu), "login");
		}
		case "qqweibobind":
			if (u == null) return o("errNum", "0", "errCode", msg("nologin"), "userKey", "");
			qqWeibo(u, r);
			return loginUser(u, r.key, "bound");
		case "editprofiles": {
			if (u == null) return o("errNum", "0", "errCode", msg("nologin"));
			if (!r.s("sex").isEmpty()) u.gender = gender(r.s("sex"));
			u.constellation = constellation(r.s("con"), u.constellation);
			if (r.p.containsKey("age")) u.age = r.i("age");
			if (r.p.containsKey("y")) { u.year = r.i("y"); u.month = r.i("m"); u.day = r.i("d"); }
			if (r.p.containsKey("uemail")) u.email = r.s("uemail");
			if (r.file != null) {
				u.avatar = "/static/avatar/" + u.uid + "-" + (store.files.size() + 1) + ".jpg";
				store.files.put(u.avatar, r.file);
			}
			return o("errNum", "8", "errCode", msg("saved"), "pic_id", url(u.avatar), "gender", u.gender, "constellation", "" + u.constellation,
					"age", "" + u.age, "email", u.email);
		}
		case "getuserinfo": {
			if (u == null) return o("errNum", "0", "errCode", msg("nologin"));
			int jifen = 0, money = 0, gifts = 0, stars = 0;
			for (Log l : Store.all(store.logs, x -> x.uid == u.uid)) {
				if (l.kind == 4) jifen += l.scores;
				if (l.kind == 1) stars += l.stars;
				Event e = store.event(l.eid);
				if (l.kind == 2) { gifts++; money += e == null ? 0 : e.prizeValue; }
			}
			int vip = Store.all(store.shops, s -> store.isFan(u.uid, s.sid) || store.shopScore(u.uid, s.sid) > 0).size();
			return o("system_notice", "" + store.visibleNotices(u.uid, city, 0).size(), "jifen", "" + jifen, "money", "" + money,
					"gift_total", "" + gifts, "jifen_total", "" + jifen, "vip_total", "" + vip,
					"huodong_total", "" + Store.all(store.userEvents, x -> x.uid == u.uid).size(), "jixing_total", "" + stars);
		}
		case "getopencity":
			for (Store.City c : store.cities) out.add(o("cid", c.cid, "cname", c.cname));
			return out;
		case "recommendlistshop": {
			List<Store.Article> l = Store.all(store.articles, a -> city == 0 || a.cid == city);
			if (Store.find(l, a -> a.updatetime > r.i("pub_date")) == null) return out;
			for (Store.Article a : l) {
				Shop s = store.shop(a.sid);
				out.add(o("rid", a.rid, "eid", a.eid, "title", a.title, "context", a.context, "imageUrl", url(a.pic), "updatetime", a.updatetime,
						"displayNum", a.displayNum, "city", "" + a.cid, "user_num", "" + a.userNum, "tag_type", "" + a.tag, "sid", a.sid,
						"pid", s == null ? 0 : s.pid));
			}
			return out;
		}
		case "getshoplist": {
			int type = r.i("type"), cls = r.i("cls"), dist = r.i("distance");
			String key = keyword(r);
			double[] at = at(r);
			List<Shop> l = Store.all(store.shops, s -> (city == 0 || s.cid == city) && (cls == 0 || s.cls == cls)
					&& (key.isEmpty() || (s.name + s.address + s.info).contains(key)) && (dist <= 0 || at == null || meters(at, s) <= dist)
					&& (type == 0 || u != null && (store.isFan(u.uid, s.sid) || store.shopScore(u.uid, s.sid) > 0)));
			for (Shop s : page(l, r.i("count")))
				out.add(o("sid", s.sid, "sname", s.name, "pid", "" + s.pid, "star_grade", "" + (u == null ? 0 : store.level(s.sid, store.shopScore(u.uid, s.sid))),
						"distancenum", "" + meters(at, s), "event_num", "" + Store.all(store.events, e -> e.sid == s.sid && e.start <= now && now <= e.end).size(),
						"pic_id", url(s.pic), "allnums", l.size()));
			return out;
		}
		case "getshop": {
			Shop s = shopOf(r.i("sid"), r.i("pid"));
			if (s == null) return o("errNum", "3", "errCode", msg("noshop"));
			List<Object> branches = new ArrayList<>(), grades = new ArrayList<>(), events = new ArrayList<>();
			for (Shop b : Store.all(store.shops, x -> x.pid == s.pid)) branches.add(o("lat", b.lat, "lng", b.lng, "sname", b.name, "address", b.address));
			for (Store.Grade g : Store.all(store.grades, g -> g.sid == s.sid)) grades.add(o("star_num", g.level, "star_grade_product", g.text));
			for (Event e : Store.all(store.events, e -> e.sid == s.sid && e.start <= now && now <= e.end))
				events.add(o("eid", e.eid, "sid", e.sid, "title", e.title, "pic_id", url(e.pic), "end_date", e.end, "pid", s.pid));
			List<Store.Product> products = Store.all(store.products, p -> p.sid == s.sid);
			return o("sid", "" + s.sid, "pid", "" + s.pid, "sname", s.name, "phone", s.phone, "traffic", s.traffic, "address", s.address,
					"pic_id", url(s.pic), "info", s.info, "message", s.message, "lastupdate", "" + s.lastupdate, "sina_id", s.sinaId, "qq_id", s.qqId,
					"event_share_scores", "" + s.shareScores, "is_fans", u != null && store.isFan(u.uid, s.sid) ? "Y" : "N",
					"shop_list_num", "" + branches.size(), "shop_list_array", json(branches), "product_list_num", "" + products.size(),
					"product_list_one", products.isEmpty() ? "" : json(product(products.get(0))), "star_grade_list_num", grades.size(),
					"star_grade_list", grades, "event_list", json(events),
					"user", u == null ? "" : json(o("star_grade", store.level(s.sid, store.shopScore(u.uid, s.sid)))),
					"conv_black", "" + (u == null ? 0 : store.relation(u.uid, s.sid)), "book_num", "" + unread(u, s, 1), "conv_num", "" + unread(u, s, 2));
		}
		case "products":
			for (Store.Product p : page(Store.all(store.products, p -> p.sid == r.i("sid")), r.i("num"))) out.add(product(p));
			return out;
		case "eventlist": {
			int type = r.i("type"), cls = r.i("cls"), dist = r.i("distance");
			String key = keyword(r);
			double[] at = at(r);
			List<Event> l = Store.all(store.events, e -> {
				Shop s = store.shop(e.sid);
				UserEvent ue = u == null ? null : store.userEvent(u.uid, e.eid, false);
				return s != null && e.end >= now && (city == 0 || s.cid == city) && (cls == 0 || s.cls == cls)
						&& (key.isEmpty() || (e.title + e.introduce + s.name).contains(key)) && (dist <= 0 || at == null || meters(at, s) <= dist)
						&& (type == 0 || ue != null && (type != 2 || ue.stars >= e.starNum));
			});
			l.sort((a, b) -> a.weight != b.weight ? b.weight - a.weight : a.eid - b.eid);
			for (Event e : page(l, r.i("count"))) {
				Shop s = store.shop(e.sid);
				UserEvent ue = u == null ? null : store.userEvent(u.uid, e.eid, false);
				out.add(o("eid", e.eid, "sid", e.sid, "pid", s.pid, "shop_name", s.name, "title", e.title, "start_date", e.start, "pic_id", url(e.pic),
						"end_date", e.end, "allnums", l.size(), "star_num", e.starNum, "distancenum", "" + meters(at, s), "over_day", daysLeft(e.end),
						"over_star_num", ue == null ? 0 : ue.stars));
			}
			return out;
		}
		case "getevent": {
			Event e = store.event(r.i("eid"));
			Shop s = e == null ? null : store.shop(e.sid);
			if (s == null) return o("errNum", "3", "errCode", msg("noevent"));
			UserEvent ue = u == null ? null : store.userEvent(u.uid, e.eid, false);
			return o("shop_type", s.cls, "eid", e.eid, "sid", e.sid, "type", e.type, "title", e.title, "introduce", e.introduce, "start_date", e.start,
					"pic_id", url(e.pic), "period_validity", e.validity, "creation_date", e.created, "weight", e.weight, "rule", e.rule,
					"shop_name", s.name, "star_num", e.starNum, "investigation", e.investigation, "investigation_title", e.investigationTitle,
					"end_date", e.end, "star_value", e.starValue, "share_scores", "" + e.shareScores, "event_share_scores", "" + s.shareScores,
					"allnums", 1, "exchangeNum", ue == null ? 0 : ue.prizes, "nowNum", ue == null ? 0 : ue.stars,
					"is_fans", u != null && store.isFan(u.uid, s.sid) ? "Y" : "N", "name", s.name, "address", s.address, "traffic", s.traffic,
					"lat", s.lat, "lng", s.lng, "phone", s.phone, "imageUrl", url(s.pic), "share_flag", e.shareFlag, "share_image", url(e.pic));
		}
		case "guanzhu":
			if (u == null || store.shop(r.i("sid")) == null) return "N";
			store.addFan(u.uid, r.i("sid"));
			return "Y";
		case "shopinfo": {
			int sid = r.i("sid"), uid = u == null ? -1 : u.uid, score = store.shopScore(uid, sid);
			int join = 0, prizes = 0, saved = 0;
			for (Log l : Store.all(store.logs, x -> x.uid == uid && x.sid == sid)) {
				if (l.kind == 1 || l.kind == 4) join++;
				Event e = store.event(l.eid);
				if (l.kind == 2) { prizes++; saved += e == null ? 0 : e.prizeValue; }
			}
			return o("is_fans", store.isFan(uid, sid) ? "Y" : "N", "join_num", "" + join, "user_star_grade", "" + store.level(sid, score),
					"prize_num", "" + prizes, "save_money", "" + saved, "star_grade", o("all_score", "" + score, "next_value", "" + store.nextValue(sid, score)));
		}
		case "userinfoscorelog": {
			if (u == null) return o("err", "0", "data", out, "errCode", msg("nologin"));
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			for (Log l : page(newest(Store.all(store.logs, x -> x.uid == u.uid && x.sid == r.i("sid"))), r.i("count")))
				out.add(f.format(new Date(l.created * 1000)) + " " + describe(l));
			return o("err", "8", "data", out);
		}
		case "usergetviplog":
			if (u != null)
				for (Shop s : page(Store.all(store.shops, s -> store.isFan(u.uid, s.sid) || store.shopScore(u.uid, s.sid) > 0), r.i("count"))) {
					int score = store.shopScore(u.uid, s.sid);
					out.add(o("star_grade", store.level(s.sid, score), "scores", score, "sid", s.sid, "title", s.name, "pic_id", url(s.pic), "pid", s.pid));
				}
			return out;
		case "exchangestar": {
			Map<String, Object> f = o("errNum", "0", "errCode", msg("nologin"), "logId", "", "overNum", "0");
			if (u == null) return f;
			Event e = store.event(r.i("eid") != 0 ? r.i("eid") : r.i("sid"));
			Shop s = e == null ? null : store.shop(e.sid);
			if (s == null) return fail(f, "3", "noevent");
			if (!password(r, s)) return fail(f, "2", "badpass");
			if (now < e.start || now > e.end) return fail(f, "4", "notrunning");
			if (r.i("stnum") <= 0) return fail(f, "5", "param");
			UserEvent ue = store.userEvent(u.uid, e.eid, true);
			ue.stars += r.i("stnum");
			Log l = store.addLog(u.uid, s.sid, e.eid, 1, r.i("stnum"), 0, r.s("scores"), r.s("reptext"));
			return o("errNum", "8", "errCode", msg("stars"), "logId", "" + l.id, "overNum", "" + ue.stars);
		}
		case "prizeexchange": {
			Map<String, Object> f = o("errNum", "0", "errCode", msg("nologin"), "logId", "", "overNum", "0", "piznum", "0");
			if (u == null) return f;
			Event e = store.event(r.i("eid"));
			Shop s = e == null ? null : store.shop(e.sid);
			if (s == null) return fail(f, "3", "noevent");
			if (!password(r, s)) return fail(f, "2", "badpass");
			UserEvent ue = store.userEvent(u.uid, e.eid, false);
			if (ue == null || ue.stars < e.starNum || e.starNum <= 0) return fail(f, "4", "fewstars");
			ue.stars -= e.starNum;
			ue.prizes++;
			Log l = store.addLog(u.uid, s.sid, e.eid, 2, -e.starNum, 0, "", r.s("reptext"));
			return o("errNum", "8", "errCode", msg("prize"), "logId", "" + l.id, "overNum", "" + ue.stars, "piznum", "" + ue.prizes);
		}
		case "addshopscore": {
			Map<String, Object> f = o("err", "0", "errCode", msg("nologin"), "logID", "");
			if (u == null) return f;
			Shop s = store.shop(r.i("sid"));
			if (s == null) return fail(f, "3", "noshop");
			if (!password(r, s)) return fail(f, "2", "badpass");
			if (r.i("scores") <= 0) return fail(f, "5", "param");
			Log l = store.addLog(u.uid, s.sid, 0, 4, 0, r.i("scores"), r.s("scores"), r.s("reptext"));
			store.addFan(u.uid, s.sid);
			return o("err", "8", "errCode", msg("points"), "logID", "" + l.id);
		}
		case "investigation": {
			Log l = u == null ? null : Store.find(store.logs, x -> x.id == r.i("logId") && x.uid == u.uid && !x.reviewed);
			if (l == null) return "0";
			Store.Review v = new Store.Review();
			v.uid = u.uid; v.logId = l.id; v.eid = r.i("eid"); v.sid = r.i("sid"); v.type = r.i("type"); v.rating = r.i("stnum"); v.text = r.s("reptext");
			store.reviews.add(v);
			l.reviewed = true;
			return "1";
		}
		case "addsharelog": {
			if (u == null) return o("err", "0", "has_star", "", "errCode", msg("nologin"));
			Store.Share sh = new Store.Share();
			sh.uid = u.uid; sh.eid = r.i("eid"); sh.sid = r.i("sid"); sh.shareType = r.s("share_type"); sh.weiboType = r.s("shareweibotype");
			sh.weiboId = r.s("weibo_id"); sh.openId = r.s("share_open_id"); sh.text = r.s("reptext");
			Event e = store.event(sh.eid);
			if (e != null && e.shareScores > 0 && !sh.shareType.equals("3")
					&& Store.find(store.shares, x -> x.uid == u.uid && x.eid == e.eid && x.weiboType.equals(sh.weiboType) && x.stars > 0) == null) {
				UserEvent ue = store.userEvent(u.uid, e.eid, true);
				ue.stars += e.shareScores;
				sh.stars = e.shareScores;
				store.addLog(u.uid, e.sid, e.eid, 3, e.shareScores, 0, "", sh.text);
			}
			store.shares.add(sh);
			UserEvent ue = e == null ? null : store.userEvent(u.uid, e.eid, false);
			return o("err", "8", "has_star", ue == null ? "0" : "" + ue.stars, "errCode", msg("shared"));
		}
		case "usergeteventlog":
			if (u != null) {
				List<UserEvent> l = Store.all(store.userEvents, x -> x.uid == u.uid && store.event(x.eid) != null);
				l.sort((a, b) -> Long.compare(b.joined, a.joined));
				for (UserEvent ue : page(l, r.i("count"))) {
					Event e = store.event(ue.eid);
					out.add(o("eid", e.eid, "title", e.title, "pic_id", url(e.pic), "prize_num", ue.prizes, "star_num", ue.stars, "end_day", daysLeft(e.end)));
				}
			}
			return out;
		case "usergetscoreslog":
			if (u == null) return o("err", "0", "data", out, "errCode", msg("nologin"));
			for (Log l : page(newest(Store.all(store.logs, x -> x.uid == u.uid)), r.i("count"))) out.add(o("date", l.created, "message", describe(l)));
			return o("err", "8", "data", out);
		case "starlog":
			if (u != null)
				for (Log l : page(newest(Store.all(store.logs, x -> x.uid == u.uid && x.kind <= 3 && (r.i("type") == 0 || x.kind == r.i("type")))), r.i("count")))
					out.add(o("sid", l.sid, "eid", l.eid, "scores", l.stars, "note", describe(l), "type", l.kind, "creation_date", l.created));
			return out;
		case "gethistory": {
			if (u == null) return o("errNum", "0", "errCode", msg("nologin"));
			Shop s = shopOf(r.i("sid"), r.i("pid"));
			if (s == null) return o("errNum", "3", "errCode", msg("noshop"));
			int last = r.i("last_stamp"), first = r.i("first_stamp"), state = r.i("type");
			List<Message> l = Store.all(store.messages, m -> m.uid == u.uid && m.sid == s.sid && m.state == state
					&& (last <= 0 || m.stamp > last) && (first <= 0 || m.stamp < first));
			l.sort((a, b) -> b.stamp - a.stamp);
			if (last <= 0 && l.size() > 10) l = l.subList(0, 10);
			for (Message m : l) {
				m.read |= m.fromShop;
				out.add(stamp(m, u, s));
			}
			return o("errNum", "8", "errCode", out, "relation", store.relation(u.uid, s.sid));
		}
		case "conversation": {
			if (u == null) return o("errNum", "0", "errCode", msg("nologin"));
			Shop s = shopOf(r.i("sid"), r.i("pid"));
			if (s == null) return o("errNum", "3", "errCode", msg("noshop"));
			if (store.relation(u.uid, s.sid) != 0) return o("errNum", "4", "errCode", msg("blocked"));
			if (r.s("content").trim().isEmpty()) return o("errNum", "5", "errCode", msg("param"));
			Message m = new Message();
			m.stamp = Store.next(store.messages, x -> x.stamp);
			m.uid = u.uid; m.sid = s.sid; m.state = r.i("type"); m.content = r.s("content").trim(); m.created = now;
			store.messages.add(m);
			out.add(stamp(m, u, s));
			return o("errNum", "8", "errCode", out);
		}
		case "blacklistoperation": {
			if (u == null) return o("errNum", "0", "errCode", msg("nologin"));
			Shop s = shopOf(r.i("sid"), r.i("pid"));
			if (s == null) return o("errNum", "3", "errCode", msg("noshop"));
			Store.Block b = Store.find(store.blocks, x -> x.uid == u.uid && x.sid == s.sid);
			if (b == null) {
				b = new Store.Block();
				b.uid = u.uid; b.sid = s.sid;
				store.blocks.add(b);
			}
			b.relation = r.i("type") == 1 ? 1 : 0; // 1 blocks, 3 unblocks
			return o("errNum", "8", "errCode", msg(b.relation == 0 ? "unblocked" : "blocked"));
		}
		case "newnotice": {
			List<Store.Notice> l = store.visibleNotices(u == null ? -1 : u.uid, city, r.i("pub_date"));
			int n = r.i("count");
			for (Store.Notice t : n > 0 && l.size() > n ? l.subList(l.size() - n, l.size()) : l)
				out.add(o("id", t.id, "eid", t.eid, "sid", t.sid, "type", t.type, "pub_date", t.date, "content", t.content, "range", t.range,
						"img_url", url(t.img), "pid", t.pid));
			return out;
		}
		case "getnewnoticenum":
			return o("num", "" + store.visibleNotices(u == null ? -1 : u.uid, city, r.i("pub_date")).size());
		case "opinion": {
			if (u == null) return o("errNum", "0", "errCode", msg("nologin"));
			if (r.s("content").trim().isEmpty()) return o("errNum", "5", "errCode", msg("param"));
			Store.Feedback fb = new Store.Feedback();
			fb.uid = u.uid; fb.content = r.s("content"); fb.city = r.s("city");
			store.feedback.add(fb);
			return o("errNum", "8", "errCode", msg("thanks"));
		}
		case "moreapp":
			return o("title", msg("about.title"), "content", msg("about.content"), "version", msg("about.version"), "url", url(msg("about.url")));
		case "getversion":
			return o("versionCode", msg("versionCode"), "versionName", msg("versionName"), "url", url(msg("package")));
		default:
			return o("errNum", "5", "err", "5", "errCode", msg("unknown"));
		}
	}

	static List<Log> newest(List<Log> l) {
		l.sort((a, b) -> b.id - a.id);
		return l;
	}

	static String gender(String sex) {
		String s = sex.trim().toLowerCase();
		return s.isEmpty() ? "" : s.startsWith("f") || s.contains("\u5973") ? "F" : "M";
	}

	/** a number 0-12, or a sign's name from the seed's signs list (1 = first) */
	int constellation(String con, int old) {
		String c = con.trim();
		if (c.matches("\\d{1,2}")) return Math.min(12, Integer.parseInt(c));
		String[] signs = msg("signs").split(",");
		for (int i = 0; i < signs.length; i++) if (!c.isEmpty() && signs[i].equals(c)) return i + 1;
		return old;
	}

	// ---- files: uploads, generated placeholder pictures, the update package

	byte[] file(String path) throws IOException {
		if (store.files.containsKey(path)) return store.files.get(path);
		if (path.equals(msg("about.url"))) return msg("about.content").getBytes(UTF8);
		if (path.equals(msg("package"))) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(b)) {
				ZipEntry e = new ZipEntry("AndroidManifest.xml");
				e.setTime(0); // the same bytes on every fetch
				z.putNextEntry(e);
				z.write(("versionCode=" + msg("versionCode") + "\n").getBytes(UTF8));
			}
			return b.toByteArray();
		}
		return path.startsWith("/static/") && path.matches(".*\\.(png|jpg|jpeg|gif)") ? png(path.hashCode() & 0xffffff) : null;
	}

	/** a 64x64 two-colour checked PNG */
	static byte[] png(int rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream(), img = new ByteArrayOutputStream();
		for (int y = 0; y < 64; y++) {
			raw.write(0);
			for (int x = 0; x < 64; x++) {
				int c = (x / 16 + y / 16) % 2 == 0 ? rgb : 0xf0f0f0;
				raw.write(c >> 16); raw.write(c >> 8 & 255); raw.write(c & 255);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw.toByteArray()); }
		DataOutputStream o = new DataOutputStream(img);
		o.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(o, "IHDR", new byte[] {0, 0, 0, 64, 0, 0, 0, 64, 8, 2, 0, 0, 0});
		chunk(o, "IDAT", z.toByteArray());
		chunk(o, "IEND", new byte[0]);
		return img.toByteArray();
	}

	static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(LATIN));
		crc.update(data);
		o.writeInt(data.length);
		o.writeBytes(type);
		o.write(data);
		o.writeInt((int) crc.getValue());
	}
}
