/*
 * Background half of a QQ Weibo sign-in or bind: it gathers the tokens, the location and, for
 * sign-in, a device UUID, calls the matching XingkeApi method and leaves the reply in the owner's
 * resultParams.
 */
package com.o2o.android.core;

import com.o2o.android.MiniApplication;

class QqWeiboLoginTask extends BackgroundTask {
	final QqWeiboLogin owner;
	QqWeiboLoginTask(QqWeiboLogin login) {
		this.owner = login;
	}
	
	@Override
	protected TaskStatus doInBackground(TaskParams... params) {
		try {
			String accessToken = owner.oauth.getAccessToken();
			String expiresIn = owner.oauth.getExpiresIn();
			String openid = owner.oauth.getOpenid();
			String openkey = owner.oauth.getOpenkey();
			
			
			// parseMessage must run before the calls, as it sets the refreshToken they send.
			owner.userName = owner.parseMessage(owner.oauth.getMsg());		
			String lat = MiniApplication.location.latitude + "";  
			String lng = MiniApplication.location.longitude + ""; 
			
			String uuid = owner.getDeviceUuid();
			if("login".equals(owner.loginType)) {
				owner.resultParams =  MiniApplication.api.qqWeiboLogin(accessToken, 
						expiresIn, openid, openkey, owner.refreshToken, owner.userName, lat, lng, uuid);	
			} else {
				owner.resultParams =  MiniApplication.api.qqWeiboBind(accessToken, 
						expiresIn, openid, openkey, owner.refreshToken, owner.userName, lat, lng);
			}
			
			
		} catch (Exception e) {
			// Any failure, in parsing or on the network, returns CANCELLED, which the listener
			// reports with a toast without reading a reply.
			e.printStackTrace();
			
			return TaskStatus.CANCELLED;
		}

		return TaskStatus.OK;
	}
}
