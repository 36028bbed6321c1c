/*
 * Parses the "me" page counters from the response JSON into strings. Every field defaults to "0"
 * when its key is missing, while the no-argument constructor leaves them all null.
 */
package com.o2o.android.mod;

import com.o2o.android.api.ApiResponse;
import com.o2o.android.api.BaseModel;

import org.json.JSONObject;

/**
 * The counters of the "me" page (getuserinfo); a missing key reads as "0".
 */
public class UserInfoMod extends BaseModel {
	public String systemNotice;
	public String jifen;
	public String money;
	public String giftTotal;
	public String jifenTotal;
	public String vipTotal;
	public String huodongTotal;
	public String jixingTotal;

	public UserInfoMod() {
	}

	public UserInfoMod(ApiResponse response) {
		// BaseModel's response constructor reads nothing, so all parsing happens here.
		super(response);
		JSONObject json = response.getJson();
		systemNotice = json.optString("system_notice", "0");
		jifen = json.optString("jifen", "0");
		money = json.optString("money", "0");
		giftTotal = json.optString("gift_total", "0");
		jifenTotal = json.optString("jifen_total", "0");
		vipTotal = json.optString("vip_total", "0");
		huodongTotal = json.optString("huodong_total", "0");
		jixingTotal = json.optString("jixing_total", "0");
	}
}
