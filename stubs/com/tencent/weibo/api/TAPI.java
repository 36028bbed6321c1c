// Stand-in for the Tencent weibo SDK's TAPI (posting): add/addPic post without a network and
// answer with JSON {"ret":0,"seqid":"<new id>"}.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.util.concurrent.atomic.AtomicLong;

public class TAPI {
	static final AtomicLong lastSeqid = new AtomicLong();

	public TAPI(String oauthVersion) {
	}

	public String add(OAuthV2 oauth, String format, String content, String clientIp) {
		return "{\"ret\":0,\"seqid\":\"" + lastSeqid.incrementAndGet() + "\"}";
	}

	public String addPic(OAuthV2 oauth, String format, String content, String clientIp, String picPath) {
		return add(oauth, format, content, clientIp);
	}

	public void shutdownConnection() {
	}
}
