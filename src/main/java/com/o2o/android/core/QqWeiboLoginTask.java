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
			
			
			owner.userName = owner.parseMessage(owner.oauth.getMsg());		
			String sinaid = MiniApplication.location.latitude + "";  
			String shareFlag = MiniApplication.location.longitude + ""; 
			
			String mac = owner.getDeviceUuid();
			if("login".equals(owner.loginType)) {
				owner.resultParams =  MiniApplication.api.qqWeiboLogin(accessToken, 
						expiresIn, openid, openkey, owner.refreshToken, owner.userName, sinaid, shareFlag, mac);	
			} else {
				owner.resultParams =  MiniApplication.api.qqWeiboBind(accessToken, 
						expiresIn, openid, openkey, owner.refreshToken, owner.userName, sinaid, shareFlag);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			
			return TaskStatus.CANCELLED;
		}

		return TaskStatus.OK;
	}
}
