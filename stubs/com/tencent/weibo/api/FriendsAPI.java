// Stand-in for the Tencent weibo SDK's FriendsAPI (following): add follows without a network and
// answers with JSON {"ret":0,"seqid":"<new id>"}.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

public class FriendsAPI {
	public FriendsAPI(String oauthVersion) {
	}

	public String add(OAuthV2 oauth, String format, String name, String fopenids) {
		return "{\"ret\":0,\"seqid\":\"" + TAPI.lastSeqid.incrementAndGet() + "\"}";
	}
}
