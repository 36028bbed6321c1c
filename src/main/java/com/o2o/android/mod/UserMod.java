package com.o2o.android.mod;

/**
 * The signed-in user as the login replies and preferences hold it; screens also keep their
 * location fix (latitude, longitude, city, province) in one.
 */
public class UserMod {
	public int uid;
	public int age;
	public int constellation;
	public String userName;
	public String userImg;
	public String gender;
	public String mobile;
	public String email;
	public String year;
	public String month;
	public String day;
	public String sinaId;
	public String sinaToken;
	public String sinaExpiresIn;
	public String qqId;
	public String qqToken;
	public String qqTokenSecret;
	public String qqOpenId;
	public String qqOpenToken;
	public String qqOpenExpiresIn;
	public String qqweiboExpiresIn;
	public String qqweiboOpenId;
	public String qqweiboOpenKey;
	public String qqweiboRefreshToken;
	public String qqweiboV2Token;
	public double latitude;
	public double longitude;
	public String city;
	public String province;
}
