/*
 * Static helpers for the app: turning drawables into bitmaps and bitmaps into PNG bytes, looking
 * up icons by a string key, checking stored social login tokens in the shared preferences,
 * formatting Unix-second timestamps, and finding a URL's cached file by its MD5 name.
 * isValidString is the common test for stored values and URLs.
 */
package com.o2o.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.o2o.android.MiniApplication;
import com.o2o.android.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * Keys "1" to "8" map to drawable ids; getIconDrawable casts the lookup to Integer, so any
	 * other key gives null and a NullPointerException.
	 */
	private static Map iconResIds = new HashMap();
	static {
		iconResIds.put("1", Integer.valueOf(R.drawable.huobao));
		iconResIds.put("2", Integer.valueOf(R.drawable.remen));
		iconResIds.put("3", Integer.valueOf(R.drawable.renqi));
		iconResIds.put("4", Integer.valueOf(R.drawable.zhuda));
		iconResIds.put("5", Integer.valueOf(R.drawable.pinpai));
		iconResIds.put("6", Integer.valueOf(R.drawable.jingxuan));
		iconResIds.put("7", Integer.valueOf(R.drawable.tese));
		iconResIds.put("8", Integer.valueOf(R.drawable.zuixin));
	}

	public static Bitmap drawableToBitmap (Drawable drawable) {  
	     // Sized from the intrinsic dimensions, so a drawable without one (reporting -1) makes
	     // createBitmap throw; only an OPAQUE drawable gets RGB_565, which drops alpha and halves
	     // memory, all others ARGB_8888.
	     Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(),
	                              drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
	      Canvas canvas = new Canvas(bitmap);  
	      // Drawable.draw paints within its bounds, so without this the canvas would stay blank.
	      drawable.setBounds( 0,  0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	      drawable.draw(canvas);  
	      return bitmap;
	}
	
	public static Drawable getIconDrawable(String index, Context ctx) {
		return ctx.getResources().getDrawable(((Integer) iconResIds.get(index)).intValue());
	}

	public static byte[] compressToPng(Bitmap thumb, boolean recycle) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality hint; compression finishes before recycling, and
		// with recycle true the caller must not touch thumb afterwards.
		thumb.compress(Bitmap.CompressFormat.PNG, 100, bos);
		if (recycle) {
			thumb.recycle();
		}
		byte[] data = bos.toByteArray();
		try {
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Types 1 and 3 need id, token and expiry all valid plus an expiry, in absolute Unix seconds,
	 * later than now; type 2 only checks that four values exist; any other type is false. A stored
	 * expiry that is not a number throws NumberFormatException.
	 */
	public static boolean isBound(int type) {
		SharedPreferences prefs = MiniApplication.preferences;
		if(1 == type) {
			String sinaid = prefs.getString("sinaid", "");
			String sinatoken = prefs.getString("sinatoken", "");
			String sina_expires_in = prefs.getString("sina_expires_in", "");
			if (isValidString(sinaid) && isValidString(sinatoken) && isValidString(sina_expires_in)) {
				// Milliseconds are divided by 1000 to match the seconds stored in the expiry.
				Long now = new Date().getTime() / 1000;
				Long expires = Long.parseLong(sina_expires_in);
				if(expires > now) {
					return true;
				}
			}
		} else if(2 == type) {
			String qqweibo_v2_token = prefs.getString("qqweibo_v2_token", "");
			String qqweibo_expires_in = prefs.getString("qqweibo_expires_in", "");
			String qqweibo_open_id = prefs.getString("qqweibo_open_id", "");
			String qqweibo_open_key = prefs.getString("qqweibo_open_key", "");
			
			if(isValidString(qqweibo_v2_token) && isValidString(qqweibo_expires_in) 
					&& isValidString(qqweibo_open_id) && isValidString(qqweibo_open_key)) {
				return true;
			}
		} else if(3 == type) {
			String qq_open_id = prefs.getString("qq_open_id", "");
			String qq_open_token = prefs.getString("qq_open_token", "");
			String qq_open_expires_in = prefs.getString("qq_open_expires_in", "");
			if (isValidString(qq_open_id) && isValidString(qq_open_token) && isValidString(qq_open_expires_in)) {
				Long now = new Date().getTime() / 1000;
				Long expires = Long.parseLong(qq_open_expires_in);
				if(expires > now) {
					return true;
				}
			}
		}
		
		return false;
	}

	public static String insertBetween(String tagName, String content) {
		String left = content.substring(0, content.lastIndexOf(""));
		String right = content.substring(content.lastIndexOf(""), content.length());

		return new StringBuilder().append(left).append("").append(tagName).append(right).toString();
	}

	public static String formatDate(String time) {
		// The argument is Unix seconds, scaled to milliseconds and formatted in the default time
		// zone; non-numeric input throws NumberFormatException.
		Long timeLong = Long.parseLong(time) * 1000;
		String dateFormat = "yyyy-MM-dd";
		SimpleDateFormat format = new SimpleDateFormat(dateFormat);
		return format.format(new Date(timeLong));
	}
	
	public static String formatTime(int time) {
		// The 1000L literal makes the product long: 3,000,000 * 1000 as int would pass
		// Integer.MAX_VALUE (2,147,483,647) and wrap negative.
		Long timeLong = time  * 1000L;
		String dateFormat = "yyyy-MM-dd HH:mm";
		SimpleDateFormat format = new SimpleDateFormat(dateFormat);
		return format.format(new Date(timeLong));
	}

	/**
	 * Returns the absolute path of the file named by the MD5 hex of the trimmed URL, or the empty
	 * string when the URL is invalid or openFileInput throws because no such file exists.
	 */
	public static String getImagePath(Context ctx, String url) {
		String filePath = "";

		if (isValidString(url)) {
			String path = ctx.getApplicationContext().getFilesDir().getAbsolutePath();
			String hex = hashString(url.trim());

			try {
				FileInputStream in = ctx.openFileInput(hex);

				if (in == null) {
					return filePath;
				}
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
				return filePath;
			}
			filePath = new StringBuilder().append(path).append("/").append(hex).toString();
		}
		return filePath;
	}

	/**
	 * MD5 over the default-charset bytes; were MD5 missing, digest would stay null and digestToHex
	 * would throw.
	 */
	private static String hashString(String s) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return digestToHex(digest);
	}

	/**
	 * Masking each nibble with 15 undoes sign extension and keeps leading zeros: byte -1 gives (b
	 * >> 4) = -1, & 15 = 15, so "ff"; byte 10 gives "0a".
	 */
	private static String digestToHex(MessageDigest digest) {
		StringBuilder hexString = new StringBuilder();
		for (byte b : digest.digest()) {
			hexString.append(Integer.toHexString((b >> 4) & 15));
			hexString.append(Integer.toHexString(b & 15));
		}
		return hexString.toString();
	}

	public static boolean isEmail(String content) {
		Pattern p = Pattern.compile("");
		Matcher m = p.matcher(content);

		return m.find();
	}

	public static void requestFocus(View view) {
		// Touch-mode focusability must be set first, or requestFocus is refused while the device
		// is in touch mode.
		view.setFocusableInTouchMode(true);
		view.setFocusable(true);
		view.requestFocus();
	}

	public static String unescapeHtml(String content) {
		return content.replaceAll("", "").replace("", "<").replace("", ">").replace("", " ").replace("", "&").replace("&quot;", "\"");
	}

	public static boolean isEmpty(String str) {
		// No trimming here: " " is not empty, unlike with isBlank.
		return (str == null || str.length() == 0);
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** The text posted to a platform (type "1" QQ zone, "2" Sina, "3" Tencent weibo). */
	public static String buildComment(String type, String text) {
		return text;
	}

	/** The status bar ticker of a notice: its text. */
	public static String tickerText(String message) {
		return message;
	}

	public static boolean isBlank(String str) {
		return (str == null || "".equals(str.trim()));
	}

	public static boolean isValidString(String s) {
		// Also rejects the literal text "null" after trimming, so " null " is invalid.
		if (s == null || "".equals(s.trim()) || "null".equals(s.trim())) {
			return false;
		}

		return true;
	}
	
	/**
	 * SimpleDateFormat is not synchronized, so these shared instances need external locking across
	 * threads.
	 */
	public final static DateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public final static DateFormat usFormat = new SimpleDateFormat("", Locale.US);
}
