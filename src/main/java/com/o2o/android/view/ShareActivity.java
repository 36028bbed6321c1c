/*
 * Screen that listens for Weibo request results and closes itself when a request completes. IO
 * errors, Weibo errors and clicks get empty handlers, and onCreate sets no content view.
 */
package com.o2o.android.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.weibo.net.AsyncWeiboRunner.RequestListener;
import com.weibo.net.WeiboException;

import java.io.IOException;

public class ShareActivity extends Activity implements View.OnClickListener, RequestListener{

	 private String shareText = "";
	 private String shareUrl = "";
	 private String imagePath = "";
	 private String shareTitle = "";
	 
	 
	@Override
	public void onClick(View v) {
	}
		
	@Override
	public void onComplete(String response) {
		finish();
	}

	@Override
	public void onIOException(IOException e) {
		
	}

	@Override
	public void onError(WeiboException e) {
		
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	}
	
}
