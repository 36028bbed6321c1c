// Stand-in for the app's HTTP API server: its stored state, seeded from seed.txt.
package server;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

/** Stored state of the server replacement, seeded from seed.txt beside this file (lines "list|field=value|..."). */
public class Store {
	public static class City { public int cid; public String cname = ""; }
	public static class User { public int uid, constellation, age, year, month, day; public String name = "", pass = "", email = "", gender = "", mobile = "", avatar = "", uuid = "", sinaId = "", sinaToken = "", sinaExpires = "", qqOpenId = "", qqOpenToken = "", qqOpenExpires = "", qqwOpenId = "", qqwOpenKey = "", qqwToken = "", qqwExpires = "", qqwRefresh = ""; }
	public static class Shop { public int sid, pid, cid, cls, shareScores; public long lastupdate; public String name = "", address = "", traffic = "", phone = "", lat = "", lng = "", pic = "", info = "", message = "", password = "", sinaId = "", qqId = ""; }
	public static class Grade { public int sid, level, threshold; public String text = ""; }
	public static class Product { public int pid, sid; public String name = "", intro = "", type = "1", price = "", priceOld = "", pic = "", bigPic = ""; }
	public static class Event { public int eid, sid, type, starNum, starValue, shareScores, prizeValue, weight; public long start, end, validity, created; public String title = "", introduce = "", rule = "", pic = "", investigation = "", investigationTitle = "", shareFlag = "N"; }
	public static class Article { public int rid, eid, sid, cid, displayNum, userNum, tag; public long updatetime; public String title = "", context = "", pic = ""; }
	public static class Notice { public int id, cid, uid, eid, sid, pid, type, range; public long date; public String content = "", img = ""; }
	public static class UserEvent { public int uid, eid, stars, prizes; public long joined; }
	/** kind: 1 stars credited, 2 prize redeemed, 3 share bonus, 4 shop points. */
	public static class Log { public int id, uid, sid, eid, kind, stars, scores; public long created; public boolean reviewed; public String amount = "", note = ""; }
	public static class Fan { public int uid, sid; }
	public static class Review { public int uid, logId, eid, sid, type, rating; public String text = ""; }
	public static class Share { public int uid, eid, sid, stars; public String shareType = "", weiboType = "", weiboId = "", openId = "", text = ""; }
	public static class Message { public int stamp, uid, sid, state; public boolean fromShop, read; public long created; public String content = ""; }
	public static class Block { public int uid, sid, relation; }
	public static class Feedback { public int uid; public String content = "", city = ""; }

	public final List<City> cities = new ArrayList<>();
	public final List<User> users = new ArrayList<>();
	public final List<Shop> shops = new ArrayList<>();
	public final List<Grade> grades = new ArrayList<>();
	public final List<Product> products = new ArrayList<>();
	public final List<Event> events = new ArrayList<>();
	public final List<Article> articles = new ArrayList<>();
	public final List<Notice> notices = new ArrayList<>();
	public final List<UserEvent> userEvents = new ArrayList<>();
	public final List<Log> logs = new ArrayList<>();
	public final List<Fan> fans = new ArrayList<>();
	public final List<Review> reviews = new ArrayList<>();
	public final List<Share> shares = new ArrayList<>();
	public final List<Message> messages = new ArrayList<>();
	public final List<Block> blocks = new ArrayList<>();
	public final List<Feedback> feedback = new ArrayList<>();
	/** userKey → uid */
	public final Map<String, Integer> sessions = new HashMap<>();
	/** version, about and the answer texts */
	public final Map<String, String> conf = new LinkedHashMap<>();
	/** uploaded files by path (e.g. /static/avatar/1-1.jpg) */
	public final Map<String, byte[]> files = new HashMap<>();

	public static long now() { return System.currentTimeMillis() / 1000; }

	/** Reads the seed from -Dserver.seed, stubs/server/seed.txt (project root), or the class path. */
	public static Store load() throws IOException {
		String p = System.getProperty("server.seed", "stubs/server/seed.txt");
		byte[] b;
		if (Files.exists(Path.of(p))) b = Files.readAllBytes(Path.of(p));
		else try (InputStream in = Store.class.getResourceAsStream("seed.txt")) {
			if (in == null) throw new IOException("seed.txt not found: " + p);
			b = in.readAllBytes();
		}
		Store s = new Store();
		for (String line : new String(b, StandardCharsets.UTF_8).split("\r?\n")) s.seed(line);
		return s;
	}

	@SuppressWarnings("unchecked")
	void seed(String line) {
		if (line.isBlank() || line.startsWith("#")) return;
		String[] parts = line.split("\\|");
		try {
			if (parts[0].equals("conf")) {
				for (int i = 1; i < parts.length; i++) conf.put(parts[i].substring(0, parts[i].indexOf('=')), parts[i].substring(parts[i].indexOf('=') + 1));
				return;
			}
			Field lf = Store.class.getField(parts[0]);
			Class<?> c = (Class<?>) ((ParameterizedType) lf.getGenericType()).getActualTypeArguments()[0];
			Object row = c.getDeclaredConstructor().newInstance();
			for (int i = 1; i < parts.length; i++) {
				int eq = parts[i].indexOf('=');
				Field f = c.getField(parts[i].substring(0, eq));
				String v = parts[i].substring(eq + 1);
				if (f.getType() == int.class) f.setInt(row, Integer.parseInt(v));
				else if (f.getType() == long.class) f.setLong(row, time(v));
				else if (f.getType() == boolean.class) f.setBoolean(row, v.equals("1") || v.equals("true"));
				else f.set(row, v);
			}
			((List<Object>) lf.get(this)).add(row);
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new IllegalArgumentException("bad seed line: " + line, e);
		}
	}

	/** "+30d", "-3h" are relative to now, anything else epoch seconds. */
	static long time(String v) {
		if (v.matches("[+-]\\d+[dh]")) return now() + Long.parseLong(v.substring(0, v.length() - 1)) * (v.endsWith("d") ? 86400 : 3600);
		return Long.parseLong(v);
	}

	public static <T> T find(List<T> l, Predicate<T> p) {
		for (T t : l) if (p.test(t)) return t;
		return null;
	}

	public static <T> List<T> all(List<T> l, Predicate<T> p) {
		List<T> r = new ArrayList<>();
		for (T t : l) if (p.test(t)) r.add(t);
		return r;
	}

	public static <T> int next(List<T> l, ToIntFunction<T> id) {
		int m = 0;
		for (T t : l) m = Math.max(m, id.applyAsInt(t));
		return m + 1;
	}

	public User user(int uid) { return find(users, u -> u.uid == uid); }
	public Shop shop(int sid) { return find(shops, s -> s.sid == sid); }
	public Event event(int eid) { return find(events, e -> e.eid == eid); }
	public City city(int cid) { return find(cities, c -> c.cid == cid); }
	public boolean isFan(int uid, int sid) { return find(fans, f -> f.uid == uid && f.sid == sid) != null; }

	public UserEvent userEvent(int uid, int eid, boolean create) {
		UserEvent ue = find(userEvents, x -> x.uid == uid && x.eid == eid);
		if (ue == null && create) {
			ue = new UserEvent();
			ue.uid = uid;
			ue.eid = eid;
			ue.joined = now();
			userEvents.add(ue);
		}
		return ue;
	}

	public void addFan(int uid, int sid) {
		if (isFan(uid, sid)) return;
		Fan f = new Fan();
		f.uid = uid;
		f.sid = sid;
		fans.add(f);
	}

	public Log addLog(int uid, int sid, int eid, int kind, int stars, int scores, String amount, String note) {
		Log l = new Log();
		l.id = next(logs, x -> x.id);
		l.uid = uid; l.sid = sid; l.eid = eid; l.kind = kind; l.stars = stars; l.scores = scores;
		l.amount = amount; l.note = note; l.created = now();
		logs.add(l);
		return l;
	}

	/** the user's points at the shop (sum of kind-4 logs) */
	public int shopScore(int uid, int sid) {
		int s = 0;
		for (Log l : logs) if (l.uid == uid && l.sid == sid && l.kind == 4) s += l.scores;
		return s;
	}

	/** VIP level reached with the given points at the shop */
	public int level(int sid, int score) {
		int lv = 0;
		for (Grade g : grades) if (g.sid == sid && g.threshold <= score) lv = Math.max(lv, g.level);
		return lv;
	}

	/** points needed for the next level, 0 at the top */
	public int nextValue(int sid, int score) {
		int n = 0;
		for (Grade g : grades) if (g.sid == sid && g.threshold > score && (n == 0 || g.threshold < n)) n = g.threshold;
		return n;
	}

	public int relation(int uid, int sid) {
		Block b = find(blocks, x -> x.uid == uid && x.sid == sid);
		return b == null ? 0 : b.relation;
	}

	/** notices for everybody or this user, in this city or all cities, newer than date, oldest first */
	public List<Notice> visibleNotices(int uid, int cid, long date) {
		List<Notice> r = all(notices, n -> (n.uid == 0 || n.uid == uid) && (n.cid == 0 || cid == 0 || n.cid == cid) && n.date > date);
		r.sort((a, b) -> Long.compare(a.date, b.date));
		return r;
	}
}
