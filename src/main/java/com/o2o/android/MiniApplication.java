package com.o2o.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.o2o.android.api.XingkeApi;
import com.o2o.android.core.DatabaseManager;
import com.o2o.android.core.ProfileImageCache;
import com.o2o.android.mod.CityMod;
import com.o2o.android.mod.Coordinates;
import com.o2o.android.mod.UserMod;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.net.Weibo;

/**
 * The app's shared state: context, settings, the server API, the local database, the image loader,
 * the signed-in user and the chosen city.
 */
public class MiniApplication extends Application {
	public static Context appContext;
	/** Default shared preferences: the settings screen and the signed-in user's keys. */
	public static SharedPreferences preferences;
	public static XingkeApi api;
	public static DatabaseManager dataStore;
	public static ProfileImageCache imageLoader;
	/** The signed-in user, null when isLogin is false. */
	public static UserMod currentUser;
	public static boolean isLogin;
	/** Id of the chosen city, sent with every request. */
	public static int city;
	public static int channel;
	public static int screenWidth;
	/** Last known location. */
	public static Coordinates location = new Coordinates();
	public static boolean hasNewNotice;
	/** Whether the Notice service polls for notices. */
	public static boolean noticeEnabled = true;
	public static boolean userUpdated;
	public static Weibo weibo;
	public static OAuthV2 tencentOAuth = new OAuthV2();
	public static String qqAppId = "";
	public static String qqOpenId;
	public static String qqOpenToken;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		api = new XingkeApi();
		dataStore = DatabaseManager.getInstance(appContext);
		imageLoader = new ProfileImageCache();
		weibo = Weibo.getInstance();
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		CityMod current = dataStore.getCurrentCity();
		if (current != null) {
			city = current.cityId;
		}
		updateCurrentUser();
	}

	/**
	 * Loads the signed-in user from preferences (after a login listener has committed them) and
	 * sends its user key with every later request.
	 */
	public static void updateCurrentUser() {
		String userKey = preferences.getString("USER_KEY_VALUE_ID", "");
		isLogin = !"".equals(userKey);
		currentUser = null;
		if (isLogin) {
			currentUser = new UserMod();
			currentUser.uid = preferences.getInt("", 0);
			currentUser.userName = preferences.getString("username", "");
			currentUser.userImg = preferences.getString("userImg", "");
			currentUser.gender = preferences.getString("gender", "");
			currentUser.email = preferences.getString("email", "");
			currentUser.constellation = preferences.getInt("constellation", 0);
			currentUser.year = preferences.getString("year", "");
			currentUser.month = preferences.getString("month", "");
			currentUser.day = preferences.getString("day", "");
		}
		api.setSessionValue("XINGKE_USER_KEY_SEND", userKey);
		qqOpenId = preferences.getString("qq_open_id", "");
		qqOpenToken = preferences.getString("qq_open_token", "");
	}

	public static void logout() {
		SharedPreferences.Editor ed = preferences.edit();
		for (String key : new String[] { "USER_KEY_VALUE_ID", "", "username", "sinaid", "sinatoken", "sina_expires_in",
				"qq_id", "qq_token", "qq_token_secret", "qq_open_id", "qq_open_token", "qq_open_expires_in",
				"qqweibo_open_id", "qqweibo_expires_in", "qqweibo_open_key", "qqweibo_refresh_token", "qqweibo_v2_token" }) {
			ed.remove(key);
		}
		ed.commit();
		updateCurrentUser();
	}

	/** Called when the login screen closes; it holds nothing of its own to free. */
	public static void release() {
	}
}
