/*
 * Wraps the app's calls to its HTTP service. Each public method builds a request for one path,
 * sends it through the shared ApiClient, and turns the reply into a model object, a list, a map of
 * strings, a boolean or the raw text. Reads go out as GET with the query built by string
 * concatenation. Logins, score and prize actions, notices and chat messages are POSTed as
 * name-value pairs, and the profile edit goes through client.upload. Most requests carry the fixed
 * v=5 and f=0 pairs and MiniApplication.city, read at the moment of the call, so a city change
 * applies to the next request. Most map-returning methods copy JSON fields one at a time and keep
 * whatever was copied before a parse error; getHistory also writes the static
 * ChatActivity.blackType.
 */
package com.o2o.android.api;

import android.util.Log;

import com.o2o.android.MiniApplication;
import com.o2o.android.core.PasswordEncryptor;
import com.o2o.android.core.StringUtils;
import com.o2o.android.mod.AboutMod;
import com.o2o.android.mod.ArticleMod;
import com.o2o.android.mod.CityMod;
import com.o2o.android.mod.EventMod;
import com.o2o.android.mod.NoticeMod;
import com.o2o.android.mod.ProductMod;
import com.o2o.android.mod.ShopInfoMod;
import com.o2o.android.mod.ShopMod;
import com.o2o.android.mod.ShopScoreMod;
import com.o2o.android.mod.Stamp;
import com.o2o.android.mod.StarInfo;
import com.o2o.android.mod.SystemMessageMod;
import com.o2o.android.mod.UserInfoMod;
import com.o2o.android.view.ChatActivity;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XingkeApi implements Serializable {
	private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
	/**
	 * The one ApiClient behind every request made through this object; setSessionValue writes into
	 * it, and each GET here passes true for withSession, so any session state it keeps is shared
	 * by all of these calls.
	 */
	protected ApiClient client = null;

	/**
	 * Builds the client for this instance and pins the date formatter to GMT, so formatted times
	 * do not follow the device's time zone.
	 */
	public XingkeApi() {
		client = new ApiClient();
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * The URL must already hold a '?' and at least one pair, because extra pairs are joined with
	 * '&' rather than '?'. A null or empty list leaves the URL unchanged. For example,
	 * ".../products?sid=3" with one pair for num 10 becomes ".../products?sid=3&" followed by
	 * ApiClient.encodeParams' text for that pair.
	 */
	protected ApiResponse fetchWithParams(String url, ArrayList params,
			boolean withSession) {
		if (params != null && params.size() > 0)
			url += "&" + ApiClient.encodeParams(params);
		return client.get(url, withSession);
	}

	/**
	 * Plain GET with no extra pairs; every caller in this class passes true for withSession.
	 */
	protected ApiResponse fetch(String url, boolean withSession) {
		return fetchWithParams(url, null, withSession);
	}

	/**
	 * lat and lng go into the query exactly as given, with no encoding, so they must already be
	 * URL-safe text such as "31.23". The whole response is handed to the EventMod constructor,
	 * which does the parsing.
	 */
	public EventMod getEvent(int eid, String lat, String lng, int sid) {
		ApiResponse res = fetch("http://api.server.example/index/getevent?" + "eid=" + eid + "&lat=" + lat + "&lng=" + lng + "&sid=" + sid + "&city=" + MiniApplication.city + "&v=5&f=0", true);
		return new EventMod(res);
	}

	/**
	 * Only the city and the fixed v and f pairs are sent; which user is described must come from
	 * the client's session state, since no user id is passed.
	 */
	public UserInfoMod getUserInfo() {
		ApiResponse res = fetch("http://api.server.example/index/getuserinfo?city=" + MiniApplication.city + "&v=5&f=0", true);
		return new UserInfoMod(res);
	}

	/**
	 * The cast assumes ProductMod.parseList returns an ArrayList at runtime; any other List type
	 * would throw ClassCastException here.
	 */
	public ArrayList getProducts(int sid, int num) {
		ApiResponse res = fetch("http://api.server.example/index/products?sid="+sid+"&num="+num+"&v=5&f=0&city="+MiniApplication.city, true);
		return (ArrayList) ProductMod.parseList(res);
	}

	/**
	 * Copies the varargs pairs into a new list in the order given; called with no pairs it returns
	 * an empty list. editProfile uses it to build the upload's form fields inline.
	 */
	public ArrayList toPairList(BasicNameValuePair... pairs) {
		ArrayList<BasicNameValuePair> list = new ArrayList();
		for (BasicNameValuePair pair : pairs)
			list.add(pair);
		return list;
	}

	/**
	 * The score log entries are parsed with SystemMessageMod.parseList; count limits how many the
	 * request asks for.
	 */
	public List getScoreLog(int count) {
		ApiResponse res = fetch("http://api.server.example/index/usergetscoreslog?count=" + count + "&v=5&f=0&city=" + MiniApplication.city, true);
		return SystemMessageMod.parseList(res);
	}

	/**
	 * type, count and eid go into the query unencoded, and the reply is parsed as ShopScoreMod
	 * items.
	 */
	public List getStarLog(int type, int count, int eid) {
		ApiResponse res = fetch("http://api.server.example/index/starlog?type=" + type + "&count=" + count + "&eid=" + eid + "&v=5&f=0&city=" + MiniApplication.city, true);
		return ShopScoreMod.parseList(res);
	}

	/**
	 * Only key is URL-encoded, so it must not be null, since URLEncoder.encode throws
	 * NullPointerException on null. ismore is sent as 1 or 0. For example type 2, count 20, ismore
	 * false and distance 1000 produce "type=2&count=20&...&ismore=0&distance=1000". lat and lng
	 * are inserted as given.
	 */
	public List getEventList(int type, int count, String lat, String lng,
			boolean ismore, int distance, int cls, int sort, String key) {
		ApiResponse res = fetch("http://api.server.example/index/eventlist?type="
				+ type + "&count=" + count + "&lat=" + lat + "&lng=" + lng
				+ "&ismore=" + (ismore ? 1 : 0) + "&distance=" + distance
				+ "&city=" + MiniApplication.city + "&key=" + URLEncoder.encode(key) + "&cls=" + cls + "&f=0&v=5", true);
		return EventMod.listFromNestedResponse(res, true);
	}

	/**
	 * date is sent as pub_date. The declared ResponseException can come from res.getText.
	 */
	public List getRecommendShops(int date, String lat, String lng) throws ResponseException {
		ApiResponse res = fetch("http://api.server.example/index/recommendListShop?pub_date=" + date + "&lat=" + lat + "&lng=" + lng + "&city=" + MiniApplication.city + "&v=5&f=0", true);
		// An empty body returns a new empty list without calling ArticleMod.parseList, so callers
		// get an empty list, never null, when there is nothing to show.
		return res.getText().equals("") ?  new ArrayList() : ArticleMod.parseList(res);
	}
	
	/**
	 * POSTs form pairs instead of building a query string. This call takes no withSession
	 * argument, unlike the GETs.
	 */
	public List getNewNotices(int date, String lat, String lng,String t_visiter, int count) {
		ArrayList alist = new ArrayList();
		BasicNameValuePair pcount = new BasicNameValuePair("count", count+"");
		BasicNameValuePair pcity = new BasicNameValuePair("city", MiniApplication.city + "");
		BasicNameValuePair pv = new BasicNameValuePair("v", "5");
		BasicNameValuePair pf = new BasicNameValuePair("f", "0");
		MiniApplication.preferences.getString("USER_KEY_VALUE_ID","");
		alist.add(pcount);
		alist.add(pcity);
		alist.add(pv);
		alist.add(pf);
		// -1 means no pub_date filter, so only count, city, v and f are posted. Any other value,
		// including 0, is sent, for example pub_date=0.
		if(date != -1){
			alist.add(new BasicNameValuePair("pub_date", date+""));
		}
		ApiResponse res = client.post("http://api.server.example/index/newnotice?", alist);
		return NoticeMod.listFromResponse(res);
	}
	
	/**
	 * Both stamps are placed in the query unencoded, and city is not sent on this request. The
	 * returned list is null when the JSON cannot be read.
	 */
	public List getHistory(String last_stamp, int type, int sid, int pid, String first_stamp) throws ApiException {
		ApiResponse res = client.get("http://api.server.example/index/gethistory?last_stamp="+last_stamp+"&type="+type+"&first_stamp="+first_stamp+"&sid="+sid+"&pid="+pid+"&v=5&f=0", true);
		JSONObject job = res.getJson();
		List l = null;
		try {
			// JSONObject.getString turns a numeric 8 into "8", so the comparison below works
			// whether the status comes back as text or as a number.
			String errNumString = job.getString("errNum");
			// "8" is the success status here. In that case errCode holds the array of messages
			// rather than error text.
			if ("8".equals(errNumString)) {
				JSONArray jsonArray = job.getJSONArray("errCode");
				l = Stamp.listFromJson(jsonArray);
				// relation is read only after the list is built. If relation is missing, the
				// JSONException is caught with l already set, so the list is still returned and
				// ChatActivity.blackType keeps its earlier value.
				ChatActivity.blackType = job.getInt("relation");
			}
			else {
				// Any other status becomes an ApiException carrying the errCode text, which the
				// caller must handle. If errCode itself is absent, getString throws JSONException
				// instead, and the method returns null.
				throw new ApiException(job.getString("errCode"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return l;
	}
	
	/**
	 * Posts a new message together with the first_stamp of the current view and returns the
	 * messages in the reply. It uses the same "8" success status and array-in-errCode layout as
	 * getHistory, but it does not read relation.
	 */
	public List getConversation(String content, String first_stamp, int type, int sid, int pid) throws ApiException {
		ArrayList list = new ArrayList();
		BasicNameValuePair pcontent = new BasicNameValuePair("content", content);
		BasicNameValuePair ptype = new BasicNameValuePair("type", type + "");
		BasicNameValuePair psid = new BasicNameValuePair("sid", sid + "");
		BasicNameValuePair ppid = new BasicNameValuePair("pid", pid + "");
		BasicNameValuePair pcity = new BasicNameValuePair("city",MiniApplication.city + "");
		BasicNameValuePair pv = new BasicNameValuePair("v", "5");
		BasicNameValuePair pf = new BasicNameValuePair("f", "0");
		BasicNameValuePair pfirst = new BasicNameValuePair("first_stamp",first_stamp);
		list.add(pcontent);
		list.add(ptype);
		list.add(psid);
		list.add(ppid);
		list.add(pcity);
		list.add(pv);
		list.add(pf);
		list.add(pfirst);
		ApiResponse res = client.post("http://api.server.example/index/conversation?",list);
		JSONObject j = res.getJson();
		List l = null;
		try {
			String errNum = j.getString("errNum");
			if ("8".equals(errNum)) {
				JSONArray jsonArray = j.getJSONArray("errCode");
				l = Stamp.listFromJson(jsonArray);
			}
			else {
				// sneakyThrow rethrows the ApiException object unchanged. Because this method
				// already declares ApiException, callers see the same checked type that getHistory
				// throws.
				throw sneakyThrow(new ApiException(j.getString("errCode")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null when the JSON could not be read.
		return l;
	}

	/**
	 * message is URL-encoded into the query. The map stays empty when the reply has no JSON object
	 * or an empty one. Otherwise it holds errNum and errCode as strings.
	 */
	public Map submitOpinion(String message) {
		Map returnValues = new HashMap();
		JSONObject j = client.get("http://api.server.example/index/Opinion?" + "content=" + URLEncoder.encode(message) + "&city=" + MiniApplication.city + "&v=5&f=0", true).getJson();

		if (j != null && j.length() > 0) {
			try {
				returnValues.put("errNum", j.getString("errNum"));
				// Fields are copied in order, so a reply without errCode still leaves errNum in
				// the map.
				returnValues.put("errCode", j.getString("errCode"));
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("MoshApi", "JSONException");
			}
		}
		return returnValues;
	}

	/**
	 * Posts a star exchange after running pass through PasswordEncryptor. The map holds errNum,
	 * errCode, logId and overNum as far as the reply provides them.
	 */
	public Map exchangeStar(String pass, String scores, String reptext, String stnum, int eid, String lat, String lng, String mobile, String uuid, int sid) {
		Map returnValues = new HashMap();
		PasswordEncryptor encryptor = new PasswordEncryptor();
		String final_pass = "";
		try {
			// If encryption throws, the failure is logged and the request still goes out with an
			// empty pass value.
			final_pass = encryptor.encrypt(pass);
		} catch (Exception e) {
			Log.i("MoshApi", e.getMessage());
		}

		ArrayList list = new ArrayList();
		BasicNameValuePair ppass = new BasicNameValuePair("pass", final_pass);
		BasicNameValuePair pscores = new BasicNameValuePair("scores", scores);
		BasicNameValuePair preptext = new BasicNameValuePair("reptext", reptext);
		BasicNameValuePair psid = new BasicNameValuePair("sid", sid + "");
		BasicNameValuePair plat = new BasicNameValuePair("lat", lat);
		BasicNameValuePair plng = new BasicNameValuePair("lng", lng);
		BasicNameValuePair pmobile = new BasicNameValuePair("mobile", mobile);
		BasicNameValuePair puuid = new BasicNameValuePair("uuid", uuid);
		BasicNameValuePair pv = new BasicNameValuePair("v", "5");
		BasicNameValuePair peid = new BasicNameValuePair("eid", eid + "");
		BasicNameValuePair pcity = new BasicNameValuePair("city", MiniApplication.city + "");
		BasicNameValuePair pstnum = new BasicNameValuePair("stnum", stnum);
		BasicNameValuePair pf = new BasicNameValuePair("f", "0");
		list.add(ppass);
		list.add(pscores);
		list.add(preptext);
		list.add(psid);
		list.add(plat);
		list.add(plng);
		list.add(pmobile);
		list.add(puuid);
		list.add(pv);
		list.add(peid);
		list.add(pcity);
		list.add(pstnum);
		list.add(pf);

		ApiResponse res = client.post("http://api.server.example/index/exchangestar?", list);
		JSONObject j = res.getJson();

		// Each put runs only if every earlier field was found. A reply without overNum, for
		// example, leaves errNum, errCode and logId in the map.
		if (j != null && j.length() > 0) {
			try {
				returnValues.put("errNum", j.getString("errNum"));
				returnValues.put("errCode", j.getString("errCode"));
				returnValues.put("logId", j.getString("logId"));
				returnValues.put("overNum", j.getString("overNum"));
			} catch (JSONException e) {
				Log.e("MoshApi", "exchangeStar");
			}
		}
		return returnValues;
	}
	
	/**
	 * Posts a shop score with the same encrypted pass handling as exchangeStar. Its reply uses a
	 * different status key.
	 */
	public Map addShopScore(String pass, String scores, String reptext, int sid, String lat, String lng, String uuid, int pid, String mobile) {
		Map returnValues = new HashMap();

		PasswordEncryptor encryptor = new PasswordEncryptor();
		String final_pass = "";
		try {
			final_pass = encryptor.encrypt(pass);
		} catch (Exception e) {
			Log.i("MoshApi", e.getMessage());
		}
		// When StringUtils.isEmpty reports the number empty, the mobile pair is sent as an empty
		// string.
		if (StringUtils.isEmpty(mobile)) mobile = "";

		ArrayList list = new ArrayList();
		BasicNameValuePair ppass = new BasicNameValuePair("pass", final_pass);
		BasicNameValuePair pscores = new BasicNameValuePair("scores", scores);
		BasicNameValuePair preptext = new BasicNameValuePair("reptext", reptext);
		BasicNameValuePair psid = new BasicNameValuePair("sid", sid + "");
		BasicNameValuePair plat = new BasicNameValuePair("lat", lat);
		BasicNameValuePair plng = new BasicNameValuePair("lng", lng);
		BasicNameValuePair pmobile = new BasicNameValuePair("mobile", mobile);
		BasicNameValuePair puuid = new BasicNameValuePair("uuid", uuid);
		BasicNameValuePair pv = new BasicNameValuePair("v", "5");
		BasicNameValuePair pf = new BasicNameValuePair("f", "0");
		BasicNameValuePair pcity = new BasicNameValuePair("city", MiniApplication.city + "");
		// vnum and userkey are always posted with empty values.
		BasicNameValuePair pvnum = new BasicNameValuePair("vnum", "");
		BasicNameValuePair puserKey = new BasicNameValuePair("userkey", "");
		
		list.add(ppass);
		list.add(pscores);
		list.add(preptext);
		list.add(psid);
		list.add(plat);
		list.add(plng);
		list.add(pmobile);
		list.add(puuid);
		list.add(pv);
		list.add(pf);
		list.add(pcity);
		list.add(pvnum);
		list.add(puserKey);

		ApiResponse res = client.post("http://api.server.example/index/addshopscore?", list);
		JSONObject j = res.getJson();

		if (j != null && j.length() > 0) {
			try {
				// This reply carries its status under "err", not "errNum", so callers of this
				// method must read "err".
				returnValues.put("err", j.getString("err"));
				returnValues.put("errCode", j.getString("errCode"));
				// The reply's logID is stored under logId, the same map key exchangeStar and
				// exchangePrize use.
				returnValues.put("logId", j.getString("logID"));
			} catch (JSONException e) {
				Log.e("MoshApi", "exchangeStar");
			}
		}
		return returnValues;
	}
	
	/**
	 * Same encrypted pass handling and field-by-field copying as exchangeStar, plus the prize
	 * count.
	 */
	public Map exchangePrize(String pass, String reptext, int eid, String lat, String lng, String mobile, String uuid) {
		Map returnValues = new HashMap();
		PasswordEncryptor encryptor = new PasswordEncryptor();
		String final_pass = "";
		try {
			final_pass = encryptor.encrypt(pass);
		} catch (Exception e) {
			Log.i("MoshApi", e.getMessage());
		}

		ArrayList list = new ArrayList();
		BasicNameValuePair ppass = new BasicNameValuePair("pass", final_pass);
		BasicNameValuePair preptext = new BasicNameValuePair("reptext", reptext);
		BasicNameValuePair plat = new BasicNameValuePair("lat", lat);
		BasicNameValuePair plng = new BasicNameValuePair("lng", lng);
		BasicNameValuePair pmobile = new BasicNameValuePair("mobile", mobile);
		BasicNameValuePair puuid = new BasicNameValuePair("uuid", uuid);
		BasicNameValuePair peid = new BasicNameValuePair("eid", eid + "");
		BasicNameValuePair pv = new BasicNameValuePair("v", "5");
		BasicNameValuePair pf = new BasicNameValuePair("f", "0");
		BasicNameValuePair pcity = new BasicNameValuePair("city", "" + MiniApplication.city);
		list.add(ppass);
		list.add(preptext);
		list.add(plat);
		list.add(plng);
		list.add(pmobile);
		list.add(puuid);
		list.add(peid);
		list.add(pv);
		list.add(pf);
		list.add(pcity);

		ApiResponse res = client.post("http://api.server.example/index/prizeexchange?", list);
		JSONObject j = res.getJson();

		if (j != null && j.length() > 0) {
			try {
				returnValues.put("errNum", j.getString("errNum"));
				returnValues.put("errCode", j.getString("errCode"));
				returnValues.put("logId", j.getString("logId"));
				returnValues.put("overNum", j.getString("overNum"));
				// The reply's piznum is stored under the key pizNum.
				returnValues.put("pizNum", j.getString("piznum"));
			} catch (JSONException e) {
				Log.e("MoshApi", "exchangeStar");
			}
		}
		return returnValues;
	}

	/**
	 * Sends the profile fields as a POST upload together with user_image_file, using the short
	 * form keys sex, con, y, m, d and uemail. The session flag is true.
	 */
	public Map editProfile(String gender, String age, String constellation, String email, File user_image_file, String year, String month, String day) {
		Map returnValues = new HashMap();
		ApiResponse res = client.upload("http://api.server.example/index/editprofiles?",
						toPairList(
								new BasicNameValuePair("sex", gender), 
								new BasicNameValuePair("age", age), 
								new BasicNameValuePair("con", constellation), 
								new BasicNameValuePair("y", year), 
								new BasicNameValuePair("m", month),
								new BasicNameValuePair("d", day), 
								new BasicNameValuePair("city", MiniApplication.city + ""), 
								new BasicNameValuePair("v", "5"), 
								new BasicNameValuePair("f", "0"),
								new BasicNameValuePair("uemail", email)), 
								user_image_file, 
								true, "POST");
		
		JSONObject j = res.getJson();
		if (j != null && j.length() > 0) {
			try {
				returnValues.put("errNum", j.getString("errNum"));
				returnValues.put("errCode", j.getString("errCode"));
				// Success for this call is "8", not the "1" the login methods check. Only on
				// success are the stored profile values copied, with pic_id saved under
				// user_image.
				if(j.getString("errNum").equals("8")){
					// get(...).toString() stores each value as text, so a numeric age of 25 is
					// kept as "25".
					returnValues.put("user_image", j.get("pic_id").toString());
					returnValues.put("gender", j.get("gender").toString());
					returnValues.put("constellation",j.get("constellation").toString());
					returnValues.put("age", j.get("age").toString());
					returnValues.put("email", j.get("email").toString());
				}
			} catch (JSONException e) {
				Log.e("MoshApi", "exchangeStar" + e.getMessage());
			}
		}
		return returnValues;
	}
	
	/**
	 * pass is posted as given. No PasswordEncryptor step runs here, so the caller supplies
	 * whatever form the server expects.
	 */
	public Map userLogin(String reptext, String pass, String mobile, String lat,	String lng) {
		Map returnValues = new HashMap();
		
		ArrayList list = new ArrayList();
		BasicNameValuePair plat = new BasicNameValuePair("lat", lat);
		BasicNameValuePair plng = new BasicNameValuePair("lng", lng);
		BasicNameValuePair preptext = new BasicNameValuePair("reptext", reptext);
		BasicNameValuePair pmobile = new BasicNameValuePair("mobile", mobile);
		BasicNameValuePair pv = new BasicNameValuePair("v", "5");
		BasicNameValuePair pf = new BasicNameValuePair("f", "0");
		BasicNameValuePair pcity = new BasicNameValuePair("city", MiniApplication.city + "");
		BasicNameValuePair ppass = new BasicNameValuePair("pass", pass);
		list.add(plat);
		list.add(plng);
		list.add(preptext);
		list.add(pmobile);
		list.add(pv);
		list.add(pf);
		list.add(pcity);
		list.add(ppass);

		ApiResponse res = client.post("http://api.server.example/index/userlogin?", list);
		JSONObject j = res.getJson();

		if (j != null && j.length() > 0) {
			try {
				returnValues.put("errNum", j.getString("errNum"));
				returnValues.put("errCode", j.getString("errCode"));
				// The profile is copied only when errNum is "1" and userKey is non-empty. With "1"
				// and an empty userKey the map keeps just errNum and errCode. A reply without
				// userKey throws JSONException here and leaves the same two entries.
				if(j.getString("errNum").equals("1") && !j.getString("userKey").equals("")){
					returnValues.put("userKey", j.get("userKey").toString());
					returnValues.put("userName", j.getString("userName"));
					returnValues.put("uid", j.getString("uid"));
					returnValues.put("userImg", j.getString("userImg"));
					returnValues.put("gender", j.getString("gender"));
					returnValues.put("mobile", j.getString("mobile"));

					returnValues.put("constellation",j.getString("constellation"));
					returnValues.put("age", j.getString("age"));
					returnValues.put("email", j.getString("email"));
					// The birth_year, birth_month and birth_day fields are renamed to year, month
					// and day for callers.
					returnValues.put("year", j.getString("birth_year"));
					returnValues.put("month", j.getString("birth_month"));
					returnValues.put("day", j.getString("birth_day"));
					
					returnValues.put("sinaid", j.getString("sinaid"));
					returnValues.put("sinatoken", j.getString("sinatoken"));
					returnValues.put("sina_expires_in", j.getString("sina_expires_in"));
					
					// Copying stops at the first missing field. A reply without qq_token keeps
					// everything through qq_id and nothing after it.
					returnValues.put("qq_id", j.getString("qq_id"));
					returnValues.put("qq_token", j.getString("qq_token"));
					returnValues.put("qq_token_secret", j.getString("qq_token_secret"));
					returnValues.put("qq_open_id", j.getString("qq_open_id"));
					returnValues.put("qq_open_token", j.getString("qq_open_token"));
					returnValues.put("qq_open_expires_in", j.getString("qq_open_expires_in"));
					
					returnValues.put("qqweibo_expires_in", j.getString("qqweibo_expires_in"));
					returnValues.put("qqweibo_open_id", j.getString("qqweibo_open_id"));
					returnValues.put("qqweibo_open_key", j.getString("qqweibo_open_key"));
					returnValues.put("qqweibo_refresh_token", j.getString("qqweibo_refresh_token"));
					returnValues.put("qqweibo_v2_token", j.getString("qqweibo_v2_token"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("MoshApi", "exchangeStar" + e.getMessage());
			}
		}
		
		return returnValues;
	}
	
	/**
	 * eid arrives here as a String, unlike the int eid of the other methods, and is posted as is.
	 * The reply's err, has_star and errCode are returned as strings.
	 */
	public Map addShareLog(String reptext, String lat,	String lng, 
			String weibo_id, String share_open_id, int sid, 
			String eid, String share_type, String shareweibotype) {
		ArrayList list = new ArrayList();
		BasicNameValuePair plat = new BasicNameValuePair("lat", lat);
		BasicNameValuePair plng = new BasicNameValuePair("lng", lng);
		BasicNameValuePair pweibo_id = new BasicNameValuePair("weibo_id", weibo_id);
		BasicNameValuePair psid = new BasicNameValuePair("sid", sid+"");
		BasicNameValuePair preptext = new BasicNameValuePair("reptext", reptext);
		BasicNameValuePair pshare_type = new BasicNameValuePair("share_type", share_type);
		BasicNameValuePair pshare_open_id = new BasicNameValuePair("share_open_id", share_open_id);
		BasicNameValuePair pshareweibotype = new BasicNameValuePair("shareweibotype", shareweibotype);
		BasicNameValuePair pcity = new BasicNameValuePair("city", MiniApplication.city + "");
		BasicNameValuePair peid = new BasicNameValuePair("eid", eid);
		BasicNameValuePair pv = new BasicNameValuePair("v", "5");
		BasicNameValuePair pf = new BasicNameValuePair("f", "0");
		
		list.add(plat);
		list.add(plng);
		list.add(pweibo_id);
		list.add(psid);
		list.add(preptext);
		list.add(pshare_type);
		list.add(pshare_open_id);
		list.add(pshareweibotype);
		list.add(pcity);
		list.add(peid);
		list.add(pv);
		list.add(pf);

		Map returnValues = new HashMap();
		ApiResponse res = client.post("http://api.server.example/index/addShareLog?", list);
		JSONObject j = res.getJson();
		if (j != null && j.length() > 0) {
			try {
				// Order matters for partial results: a missing has_star leaves only err in the
				// map.
				returnValues.put("err", j.getString("err"));
				returnValues.put("has_star", j.getString("has_star"));
				returnValues.put("errCode", j.getString("errCode"));
			} catch (JSONException e) {
				Log.e("MoshApi", "exchangeStar");
			}
		}

		return returnValues;
	}
	
	/**
	 * Same reply handling and profile copying as userLogin. The request adds uuid, a fixed sinav
	 * value and the account id.
	 */
	public Map sinaUserLogin(String reptext, String pass, String mobile, String sinaid,	String lat, String lng, String uuid) {
		Map returnValues = new HashMap();
		ArrayList list = new ArrayList();
		BasicNameValuePair plat = new BasicNameValuePair("lat", lat);
		BasicNameValuePair plng = new BasicNameValuePair("lng", lng);
		BasicNameValuePair preptext = new BasicNameValuePair("reptext", reptext);
		BasicNameValuePair pmobile = new BasicNameValuePair("mobile", mobile);
		BasicNameValuePair pv = new BasicNameValuePair("v", "5");
		BasicNameValuePair pf = new BasicNameValuePair("f", "0");
		BasicNameValuePair pcity = new BasicNameValuePair("city", MiniApplication.city + "");
		BasicNameValuePair ppass = new BasicNameValuePair("pass", pass);
		BasicNameValuePair puuid = new BasicNameValuePair("uuid", uuid);
		// sinav is always posted as "2".
		BasicNameValuePair psinav = new BasicNameValuePair("sinav", "2");
		BasicNameValuePair psinaid = new BasicNameValuePair("sinaid", sinaid);
		list.add(plat);
		list.add(plng);
		list.add(preptext);
		list.add(pmobile);
		list.add(pv);
		list.add(pf);
		list.add(pcity);
		list.add(ppass);
		list.add(puuid);
		list.add(psinav);
		list.add(psinaid);

		ApiResponse res = client.post("http://api.server.example/index/sinauserlogin?", list);
		JSONObject j = res.getJson();

		if (j != null && j.length() > 0) {
			try {
				returnValues.put("errNum", j.getString("errNum"));
				returnValues.put("errCode", j.getString("errCode"));
				if(j.getString("errNum").equals("1") && !j.getString("userKey").equals("")){
					returnValues.put("userKey", j.get("userKey").toString());
					returnValues.put("userName", j.getString("userName"));
					returnValues.put("uid", j.getString("uid"));
					returnValues.put("userImg", j.getString("userImg"));
					returnValues.put("gender", j.getString("gender"));
					returnValues.put("mobile", j.getString("mobile"));

					returnValues.put("constellation",j.getString("constellation"));
					returnValues.put("age", j.getString("age"));
					returnValues.put("email", j.getString("email"));
					returnValues.put("year", j.getString("birth_year"));
					returnValues.put("month", j.getString("birth_month"));
					returnValues.put("day", j.getString("birth_day"));
					
					returnValues.put("sinaid", j.getString("sinaid"));
					returnValues.put("sinatoken", j.getString("sinatoken"));
					returnValues.put("sina_expires_in", j.getString("sina_expires_in"));
					
					returnValues.put("qq_id", j.getString("qq_id"));
					returnValues.put("qq_token", j.getString("qq_token"));
					returnValues.put("qq_token_secret", j.getString("qq_token_secret"));
					returnValues.put("qq_open_id", j.getString("qq_open_id"));
					returnValues.put("qq_open_token", j.getString("qq_open_token"));
					returnValues.put("qq_open_expires_in", j.getString("qq_open_expires_in"));
					
					returnValues.put("qqweibo_expires_in", j.getString("qqweibo_expires_in"));
					returnValues.put("qqweibo_open_id", j.getString("qqweibo_open_id"));
					returnValues.put("qqweibo_open_key", j.getString("qqweibo_open_key"));
					returnValues.put("qqweibo_refresh_token", j.getString("qqweibo_refresh_token"));
					returnValues.put("qqweibo_v2_token", j.getString("qqweibo_v2_token"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("MoshApi", "exchangeStar" + e.getMessage());
			}
		}
		
		return returnValues;
	}
	
	/**
	 * The qq_id argument is posted under the sinaid form key, the same key sinaUserLogin uses for
	 * its id. qq_open_expires_in goes under its own name. The reply is copied as in userLogin.
	 */
	public Map qqOpenLogin(String reptext, String pass, String mobile, String qq_id, String lat, String lng, String uuid, String qq_open_expires_in) {
		Map returnValues = new HashMap();
		ArrayList list = new ArrayList();
		BasicNameValuePair ppass = new BasicNameValuePair("pass", pass);
		BasicNameValuePair plat = new BasicNameValuePair("lat", lat);
		BasicNameValuePair plng = new BasicNameValuePair("lng", lng);
		BasicNameValuePair pqq_open_expires_in = new BasicNameValuePair("qq_open_expires_in", qq_open_expires_in);
		BasicNameValuePair puuid = new BasicNameValuePair("uuid", uuid);
		BasicNameValuePair preptext = new BasicNameValuePair("reptext", reptext);
		BasicNameValuePair pmobile = new BasicNameValuePair("mobile", mobile);
		BasicNameValuePair qqid = new BasicNameValuePair("sinaid", qq_id);
		BasicNameValuePair pv = new BasicNameValuePair("v", "5");
		BasicNameValuePair pf = new BasicNameValuePair("f", "0");
		BasicNameValuePair pcity = new BasicNameValuePair("city", MiniApplication.city + "");
		list.add(ppass);
		list.add(plat);
		list.add(plng);
		list.add(pqq_open_expires_in);
		list.add(puuid);
		list.add(preptext);
		list.add(pmobile);
		list.add(qqid);
		list.add(pv);
		list.add(pf);
		list.add(pcity);

		ApiResponse res = client.post("http://api.server.example/index/qqopenlogin?", list);
		JSONObject j = res.getJson();

		if (j != null && j.length() > 0) {
			try {
				returnValues.put("errNum", j.getString("errNum"));
				returnValues.put("errCode", j.getString("errCode"));
				if(j.getString("errNum").equals("1") && !j.getString("userKey").equals("")){
					returnValues.put("userKey", j.get("userKey").toString());
					returnValues.put("userName", j.getString("userName"));
					returnValues.put("uid", j.getString("uid"));
					returnValues.put("userImg", j.getString("userImg"));
					returnValues.put("gender", j.getString("gender"));
					returnValues.put("mobile", j.getString("mobile"));

					returnValues.put("constellation",j.getString("constellation"));
					returnValues.put("age", j.getString("age"));
					returnValues.put("email", j.getString("email"));
					returnValues.put("year", j.getString("birth_year"));
					returnValues.put("month", j.getString("birth_month"));
					returnValues.put("day", j.getString("birth_day"));
					
					returnValues.put("sinaid", j.getString("sinaid"));
					returnValues.put("sinatoken", j.getString("sinatoken"));
					returnValues.put("sina_expires_in", j.getString("sina_expires_in"));
					
					returnValues.put("qq_id", j.getString("qq_id"));
					returnValues.put("qq_token", j.getString("qq_token"));
					returnValues.put("qq_token_secret", j.getString("qq_token_secret"));
					returnValues.put("qq_open_id", j.getString("qq_open_id"));
					returnValues.put("qq_open_token", j.getString("qq_open_token"));
					returnValues.put("qq_open_expires_in", j.getString("qq_open_expires_in"));
					
					returnValues.put("qqweibo_expires_in", j.getString("qqweibo_expires_in"));
					returnValues.put("qqweibo_open_id", j.getString("qqweibo_open_id"));
					returnValues.put("qqweibo_open_key", j.getString("qqweibo_open_key"));
					returnValues.put("qqweibo_refresh_token", j.getString("qqweibo_refresh_token"));
					returnValues.put("qqweibo_v2_token", j.getString("qqweibo_v2_token"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("MoshApi", "exchangeStar" + e.getMessage());
			}
		}
		
		return returnValues;
	}
	
	/**
	 * Posts the tokens the caller obtained (access, refresh, openid, openkey, expiry) with the
	 * display name and location, then copies the reply as userLogin does.
	 */
	public Map qqWeiboLogin(String access_token, String expires_in, String openid, String openkey, String refresh_token, String name, String lat, String lng, String uuid) {
		ArrayList list = new ArrayList();
		BasicNameValuePair paccess_token = new BasicNameValuePair("access_token", access_token);
		BasicNameValuePair pexpires_in = new BasicNameValuePair("expires_in", expires_in);
		BasicNameValuePair popenid = new BasicNameValuePair("openid", openid);
		BasicNameValuePair popenkey = new BasicNameValuePair("openkey", openkey);
		BasicNameValuePair prefresh_token = new BasicNameValuePair("refresh_token", refresh_token);
		BasicNameValuePair pname = new BasicNameValuePair("name", name);
		BasicNameValuePair plat = new BasicNameValuePair("lat", lat);
		BasicNameValuePair plng = new BasicNameValuePair("lng", lng);
		BasicNameValuePair puuid = new BasicNameValuePair("uuid", uuid);
		BasicNameValuePair pcity = new BasicNameValuePair("city", MiniApplication.city + "");
		BasicNameValuePair pv = new BasicNameValuePair("v", "5");
		BasicNameValuePair pf = new BasicNameValuePair("f", "0");
		
		list.add(paccess_token);
		list.add(pexpires_in);
		list.add(popenid);
		list.add(popenkey);
		list.add(prefresh_token);
		list.add(pname);
		list.add(plat);
		list.add(plng);
		list.add(puuid);
		list.add(pcity);
		list.add(pv);
		list.add(pf);

		Map returnValues = new HashMap();
		ApiResponse res = client.post("http://api.server.example/index/qqweibologin", list);
		JSONObject j = res.getJson();
		if (j != null && j.length() > 0) {
			try {
				returnValues.put("errNum", j.getString("errNum"));
				returnValues.put("errCode", j.getString("errCode"));
				if(j.getString("errNum").equals("1") && !j.getString("userKey").equals("")){
					returnValues.put("userKey", j.get("userKey").toString());
					returnValues.put("userName", j.getString("userName"));
					returnValues.put("uid", j.getString("uid"));
					returnValues.put("userImg", j.getString("userImg"));
					returnValues.put("gender", j.getString("gender"));
					returnValues.put("mobile", j.getString("mobile"));

					returnValues.put("constellation",j.getString("constellation"));
					returnValues.put("age", j.getString("age"));
					returnValues.put("email", j.getString("email"));
					returnValues.put("year", j.getString("birth_year"));
					returnValues.put("month", j.getString("birth_month"));
					returnValues.put("day", j.getString("birth_day"));
					
					returnValues.put("sinaid", j.getString("sinaid"));
					// This reply names the field sina_token, but it is stored under sinatoken, so
					// the map has the same keys as the other login methods.
					returnValues.put("sinatoken", j.getString("sina_token"));
					returnValues.put("sina_expires_in", j.getString("sina_expires_in"));
					
					returnValues.put("qq_id", j.getString("qq_id"));
					returnValues.put("qq_token", j.getString("qq_token"));
					returnValues.put("qq_token_secret", j.getString("qq_token_secret"));
					returnValues.put("qq_open_id", j.getString("qq_open_id"));
					returnValues.put("qq_open_token", j.getString("qq_open_token"));
					returnValues.put("qq_open_expires_in", j.getString("qq_open_expires_in"));
					
					returnValues.put("qqweibo_expires_in", j.getString("qqweibo_expires_in"));
					returnValues.put("qqweibo_open_id", j.getString("qqweibo_open_id"));
					returnValues.put("qqweibo_open_key", j.getString("qqweibo_open_key"));
					returnValues.put("qqweibo_refresh_token", j.getString("qqweibo_refresh_token"));
					returnValues.put("qqweibo_v2_token", j.getString("qqweibo_v2_token"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("MoshApi", "exchangeStar" + e.getMessage());
			}
		}

		return returnValues;
	}

	/**
	 * Writes straight into the shared client, so the value is held by the same object that sends
	 * every request from this instance.
	 */
	public void setSessionValue(String key, String value) {
		client.setSessionValue(key, value);
	}

	/**
	 * Only the message text is URL-encoded. score, logId and type are inserted as given.
	 */
	public boolean investigate(String score, String mes, int eid, int sid, String logId, String type) throws ResponseException {
		ApiResponse res = client.get("http://api.server.example/index/investigation?" + "stnum=" + score + "&reptext=" + URLEncoder.encode(mes) + "&eid=" + eid + "&sid=" + sid + "&logId="+	logId 
						+ "&type=" + type 
						+ "&v=5&f=0&city=" + MiniApplication.city, true);

		// True only when the trimmed body is exactly "1". For example "1\n" gives true, while "0",
		// "" or any JSON text gives false.
		return res.getText().trim().equals("1");
	}

	/**
	 * Returns null when the AboutMod constructor throws JSONException. Callers must check for null
	 * before using the result.
	 */
	public AboutMod getAboutInfo() {
		JSONObject j = client.get("http://api.server.example/index/MoreApp?"	+ "f=0&v=5&city=" + MiniApplication.city, true).getJson();

		AboutMod about = null;
		try {
			about = new AboutMod(j);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return about;
	}

	/**
	 * The reply is parsed with ShopInfoMod.parseList.
	 */
	public List getVipLog(int count) {
		ApiResponse res = fetch("http://api.server.example/index/usergetviplog?count=" + count + "&v=5&f=0&city="
 + MiniApplication.city, true);
		return ShopInfoMod.parseList(res);
	}

	/**
	 * Success is "8" under the key "err". Each element of data becomes a string. The result is
	 * null when err has any other value or the reply cannot be read before the list is created.
	 */
	public List getScoreDetail(int count, int sid) {
		ApiResponse res = fetch("http://api.server.example/index/userinfoscoreLog?" + "count=" + count + "&sid="+ sid + "&v=5&f=0&city="+MiniApplication.city, true);
		List integralList = null;
		try {
			JSONObject j = res.getJson();
			String err = j.getString("err");
			if (err.equals("8")) {
				JSONArray datas = j.getJSONArray("data");
				int len = datas.length(); 
				// entries read before a failure are still returned
				integralList = new ArrayList();
				for (int i = 0; i < len; i++ ) {
				   	Object data = datas.get(i);
				   	// toString keeps nested objects as their JSON text and numbers as their
				   	// decimal text, so callers parse each entry again.
				   	integralList.add(data.toString());	
				}  
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
		return integralList;
	}

    /**
     * Builds the same query shape as getEventList, with the same need for a non-null key, but
     * parses the reply as shops with ShopMod.listFromResponse.
     */
    public List getShopList(int type, int count, String lat, String lng,
			boolean ismore, int distance, int cls, int sort, String key) {
        ApiResponse res = fetch("http://api.server.example/index/getshoplist?type="
                + type + "&count=" + count + "&lat=" + lat + "&lng=" + lng
                + "&ismore=" + (ismore ? 1 : 0) + "&distance=" + distance
                + "&city=" + MiniApplication.city + "&key=" + URLEncoder.encode(key) + "&cls=" + cls + "&f=0&v=5", true);
        return ShopMod.listFromResponse(res, true);
    }
    
    /**
     * No city, v or f pairs are sent. The reply's errNum and errCode come back under the keys
     * apiCode and data. If errCode is missing, only apiCode is set.
     */
    public Map blacklistOperation(int sid, int pid, int type) {
    	Map returnValues = new HashMap();
    	JSONObject job = client.get("http://api.server.example/index/BlacklistOperation?sid=" + sid + "&pid=" +pid + "&type="+type, true).getJson();
    	try {
    		returnValues.put("apiCode", job.getString("errNum"));
    		returnValues.put("data", job.getString("errCode"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnValues;
    }
    
    /**
     * Posts the new account's details. On the same "1" plus non-empty userKey success test as the
     * logins, it copies only the basic profile, without birth or linked-account fields.
     */
    public Map userRegister(String reptext, String password, String mobile, String email, String gender, String lat, String lng, String uuid) {
    	Map returnValues = new HashMap();
    	ArrayList list = new ArrayList();
		BasicNameValuePair ppass = new BasicNameValuePair("pass",password);
		BasicNameValuePair preptext = new BasicNameValuePair("reptext",reptext);
		BasicNameValuePair pemail = new BasicNameValuePair("email",email);
		BasicNameValuePair psex = new BasicNameValuePair("sex",gender);
		BasicNameValuePair pmobile = new BasicNameValuePair("mobile",mobile);
		BasicNameValuePair plat = new BasicNameValuePair("lat", lat);
		BasicNameValuePair plng = new BasicNameValuePair("lng", lng);
		BasicNameValuePair puuid = new BasicNameValuePair("uuid", uuid);
		BasicNameValuePair pv = new BasicNameValuePair("v", "5");
		BasicNameValuePair pf = new BasicNameValuePair("f", "0");
		BasicNameValuePair pcity = new BasicNameValuePair("city", MiniApplication.city + "");
		
		list.add(ppass);
		list.add(preptext);
		list.add(pemail);
		list.add(psex);
		list.add(pmobile);
		list.add(plat);
		list.add(plng);
		list.add(puuid);
		list.add(pv);
		list.add(pf);
		list.add(pcity);

		ApiResponse res = client.post("http://api.server.example/index/userreg?", list);
		JSONObject j = res.getJson();

		if (j != null && j.length() > 0) {
			try {
				returnValues.put("errNum", j.getString("errNum"));
				returnValues.put("errCode", j.getString("errCode"));
				if(j.getString("errNum").equals("1") && !j.getString("userKey").equals("")){
					returnValues.put("userKey", j.get("userKey").toString());
					returnValues.put("userName", j.getString("userName"));
					returnValues.put("uid", j.getString("uid"));
					returnValues.put("userImg", j.getString("userImg"));
					returnValues.put("gender", j.getString("gender"));
					returnValues.put("mobile", j.getString("mobile"));

					returnValues.put("constellation",j.getString("constellation"));
					returnValues.put("age", j.getString("age"));
					returnValues.put("email", j.getString("email"));
					
				}
			} catch (JSONException e) {
				Log.e("MoshApi", "exchangeStar" + e.getMessage());
			}
		}
		
		return returnValues;
    }
    
    /**
     * Returns the trimmed body text unchanged; callers decide what the value means.
     */
    public String followShop(int eid, int sid) throws ResponseException {
    	ApiResponse res = fetch("http://api.server.example/index/guanzhu?"
    			+ "eid="+eid+"&sid="+sid+"&v=5&f=0&city="
    			+ MiniApplication.city,true);
    	return res.getText().trim();
    }

    /**
     * The body must be a top-level JSON array. If it is not, the parse error is printed and the
     * method returns null instead of a list.
     */
    public List getOpenCities() throws ResponseException {
        ApiResponse res = fetch(
                "http://api.server.example/index/GetOpenCity?"
              + "v=5&f=0&city=" + MiniApplication.city, true);
        String content = res.getText();
        List cities = null;
        try {
            JSONArray jArray = new JSONArray(content);
            cities = CityMod.listFromJson(jArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cities;
    }

    /**
     * The reply is parsed by EventMod.listFromResponse; count limits how many entries are
     * requested.
     */
    public List getEventLog(int count) throws DataException {
    	ApiResponse res = fetch("http://api.server.example/index/usergeteventLog?count=" + count + "&v=5&f=0&city="+MiniApplication.city, true);
    	return EventMod.listFromResponse(res);
    }
    
	/**
	 * Same request as qqWeiboLogin without uuid, and the same copying of the reply, including
	 * reading sina_token into sinatoken.
	 */
	public Map qqWeiboBind(String access_token, String expires_in, String openid, String openkey, String refresh_token, String name, String lat, String lng) {
		ArrayList list = new ArrayList();
		BasicNameValuePair paccess_token = new BasicNameValuePair("access_token", access_token);
		BasicNameValuePair pexpires_in = new BasicNameValuePair("expires_in", expires_in);
		BasicNameValuePair popenid = new BasicNameValuePair("openid", openid);
		BasicNameValuePair popenkey = new BasicNameValuePair("openkey", openkey);
		BasicNameValuePair prefresh_token = new BasicNameValuePair("refresh_token", refresh_token);
		BasicNameValuePair pname = new BasicNameValuePair("name", name);
		BasicNameValuePair plat = new BasicNameValuePair("lat", lat);
		BasicNameValuePair plng = new BasicNameValuePair("lng", lng);
		BasicNameValuePair pcity = new BasicNameValuePair("city", MiniApplication.city + "");
		BasicNameValuePair pv = new BasicNameValuePair("v", "5");
		BasicNameValuePair pf = new BasicNameValuePair("f", "0");
		list.add(paccess_token);
		list.add(pexpires_in);
		list.add(popenid);
		list.add(popenkey);
		list.add(prefresh_token);
		list.add(pname);
		list.add(plat);
		list.add(plng);
		list.add(pcity);
		list.add(pv);
		list.add(pf);

		Map returnValues = new HashMap();
		ApiResponse res = client.post("http://api.server.example/index/qqweibobind", list);
		JSONObject j = res.getJson();
		if (j != null && j.length() > 0) {
			try {
				returnValues.put("errNum", j.getString("errNum"));
				returnValues.put("errCode", j.getString("errCode"));
				if(j.getString("errNum").equals("1") && !j.getString("userKey").equals("")){
					returnValues.put("userKey", j.get("userKey").toString());
					returnValues.put("userName", j.getString("userName"));
					returnValues.put("uid", j.getString("uid"));
					returnValues.put("userImg", j.getString("userImg"));
					returnValues.put("gender", j.getString("gender"));
					returnValues.put("mobile", j.getString("mobile"));

					returnValues.put("constellation",j.getString("constellation"));
					returnValues.put("age", j.getString("age"));
					returnValues.put("email", j.getString("email"));
					returnValues.put("year", j.getString("birth_year"));
					returnValues.put("month", j.getString("birth_month"));
					returnValues.put("day", j.getString("birth_day"));
					
					returnValues.put("sinaid", j.getString("sinaid"));
					returnValues.put("sinatoken", j.getString("sina_token"));
					returnValues.put("sina_expires_in", j.getString("sina_expires_in"));
					
					returnValues.put("qq_id", j.getString("qq_id"));
					returnValues.put("qq_token", j.getString("qq_token"));
					returnValues.put("qq_token_secret", j.getString("qq_token_secret"));
					returnValues.put("qq_open_id", j.getString("qq_open_id"));
					returnValues.put("qq_open_token", j.getString("qq_open_token"));
					returnValues.put("qq_open_expires_in", j.getString("qq_open_expires_in"));
					
					returnValues.put("qqweibo_expires_in", j.getString("qqweibo_expires_in"));
					returnValues.put("qqweibo_open_id", j.getString("qqweibo_open_id"));
					returnValues.put("qqweibo_open_key", j.getString("qqweibo_open_key"));
					returnValues.put("qqweibo_refresh_token", j.getString("qqweibo_refresh_token"));
					returnValues.put("qqweibo_v2_token", j.getString("qqweibo_v2_token"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("MoshApi", "exchangeStar" + e.getMessage());
			}
		}

		return returnValues;
	}

    /**
     * All values are stored as strings. An empty or missing reply gives an empty map.
     */
    public Map getShopInfo(int sid) {
        Map m = new HashMap();
        ApiResponse res = fetch("http://api.server.example/index/shopinfo?sid=" + sid + "&city="
                + MiniApplication.city + "&v=5&f=0", true);
    	JSONObject j = res.getJson();
    	if (j != null && j.length() > 0) {
    		try {
    			
    			m.put("is_fans", j.getString("is_fans"));
    			m.put("join_num",j.getString("join_num"));
    			m.put("user_star_grade",j.getString("user_star_grade"));
    			m.put("prize_num",j.getString("prize_num"));
    			m.put("save_money",j.getString("save_money"));
    			
    			// star_grade is a nested object. If it is missing, the five top-level fields
    			// already copied remain in the map.
    			JSONObject star_grade = j.getJSONObject("star_grade");
    			m.put("all_score", star_grade.getString("all_score"));
    			m.put("next_value", star_grade.getString("next_value"));
    		} catch (JSONException e) {
				e.printStackTrace();
				Log.e("MoshApi", "exchangeStar");
    		} 
    	}
        return m;
    }
    
    /**
     * Returns a mixed-type map: grade_num and star_grade are Integers, product_list_one is a
     * ProductMod or null, the two lists come from StarInfo and EventMod, and the rest are strings.
     * An empty or missing reply gives an empty map. Unlike getShopInfo, any JSONException returns
     * null rather than a partial map.
     */
    public Map getShopDetail(int sid, int pid) throws DataException {
        Map m = new HashMap();
        ApiResponse res = client.get("http://api.server.example/index/getshop?"+ "sid=" + sid + "&pid=" + pid + "&v=5&f=0&city="  + MiniApplication.city, true);
        JSONObject j = res.getJson();
    	if (j != null && j.length() > 0) {
    		try {
    			m.put("shop_list_num", j.getString("shop_list_num"));
    			m.put("is_fans", j.getString("is_fans"));
    			m.put("product_list_num", j.getString("product_list_num"));
    			m.put("sina_id", j.getString("sina_id"));
    			m.put("sname",j.getString("sname"));
    			m.put("phone",j.getString("phone"));
    			m.put("traffic",j.getString("traffic"));
    			m.put("address",j.getString("address"));
    			m.put("pic_id",j.getString("pic_id"));
    			m.put("info",j.getString("info"));
    			m.put("grade_num",j.getInt("star_grade_list_num"));
    			m.put("sina_id",j.getString("sina_id"));
    			m.put("qq_id",j.getString("qq_id"));
    			m.put("listShop", j.getString("shop_list_array"));
    			m.put("message", j.getString("message"));
    			m.put("lastupdate", j.getString("lastupdate"));
    			m.put("event_share_scores", j.getString("event_share_scores"));
    			
    			JSONObject productListOne = null;
    			// product_list_one arrives as a string that holds JSON. An empty string means no
    			// product and stores null.
    			if (!"".equals(j.getString("product_list_one"))) {
    				productListOne = new JSONObject(j.getString("product_list_one"));
    			}
    			if (productListOne != null)
    				m.put("product_list_one", new ProductMod(productListOne));
    			else
    				m.put("product_list_one", null);
    			
    			// star_grade_list must be a real JSON array in the reply. If it is not,
    			// getJSONArray throws and the whole method returns null.
    			if (j.getJSONArray("star_grade_list") != null)
    				m.put("star_grade_list", StarInfo.listFromJson(j.getJSONArray("star_grade_list")));
    			else
    				m.put("star_grade_list", null);
    			
    			JSONArray eventList = null;
    			// event_list is also a string-encoded JSON array, and an empty string stores null.
    			if (!"".equals(j.getString("event_list"))) {
    				eventList = new JSONArray(j.getString("event_list"));
    			}
    			if (eventList != null)
    				m.put("event_list", EventMod.listFromJson(eventList));
    			else
    				m.put("event_list", null);

	    		// A null or empty user gives star_grade 0. Otherwise the string is parsed as an
	    		// object and its star_grade is read as an int.
	    		if(!j.isNull("user") && !"".equals(j.getString("user"))){
	    			JSONObject user = new JSONObject(j.getString("user"));
					m.put("star_grade", user.getInt("star_grade"));
	    		}else{
	    			m.put("star_grade", 0);
	    		}
				// The conv_black field is stored under the key blakType.
				m.put("blakType", j.getString("conv_black"));
				m.put("book_num", j.getString("book_num"));
				m.put("conv_num", j.getString("conv_num"));
				m.put("sid", j.getString("sid"));
				m.put("pid", j.getString("pid"));
    		} catch (JSONException e) {
				e.printStackTrace();
				Log.e("MoshApi", "exchangeStar");
				// Null here tells the caller the reply could not be fully read. Any partly filled
				// map is dropped.
				return null;
    		} 
    	}
        return m;
    }
    /**
     * 获取版本
     * **/
    public Map getVersion(int number) throws ResponseException, JSONException{
    	// number is sent as ver. An empty body returns null. Otherwise the three fields are copied
    	// as strings, and a missing one throws the declared JSONException to the caller.
    	Map versionMap = new HashMap();
    	ApiResponse res = client.get("http://api.server.example/index/getversion?"+ "ver=" + number + "&v=5&f=0&city="  + MiniApplication.city, true);
    	if (res.getText().equals("")) {
    		return null;
    	}
    	JSONObject j = res.getJson();
    	if (!j.equals("") && j.length() > 0) {
    		versionMap.put("versionCode", j.getString("versionCode"));
    		versionMap.put("versionName", j.getString("versionName"));
    		versionMap.put("url", j.getString("url"));
    	}
    	return versionMap;
    }    
    
    /**
     * 取新通知提醒
     * */
    public boolean hasNewNotice(int pubdate) throws JSONException {
    	// True whenever num is anything but "0", for example "3". A reply without num throws
    	// JSONException to the caller.
    	ApiResponse res = client.get("http://api.server.example/index/getNewNoticeNum?v=5&f=0&city="+ MiniApplication.city + "&pub_date=" + pubdate, true);
    	JSONObject job = res.getJson();
    	 if (!"0".equals(job.getString("num"))) {
			return true;
		}
    	return false;
    }

	// Lets a checked exception pass through a method that does not declare it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and is erased at runtime, so the original exception is thrown
		// as it is. The compiler treats T as unchecked at the call site, and the RuntimeException
		// return type lets callers write "throw sneakyThrow(...)" so the branch ends.
		throw (T) thrown;
	}
}
