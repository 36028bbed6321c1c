// Stand-in for the QQ connect SDK's Callback: how a QQ request answers (result, failure code and
// message, or cancel).
package com.tencent.tauth.http;

public interface Callback {
	void onSuccess(Object result);

	void onFail(int ret, String msg);

	void onCancel(int flag);
}
