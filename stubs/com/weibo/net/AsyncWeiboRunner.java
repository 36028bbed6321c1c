// Stand-in for the Sina weibo SDK's AsyncWeiboRunner; the app only implements its RequestListener,
// the answer of a weibo request run in the background.
package com.weibo.net;

import java.io.IOException;

public class AsyncWeiboRunner {
	public interface RequestListener {
		void onComplete(String response);

		void onIOException(IOException e);

		void onError(WeiboException e);
	}
}
