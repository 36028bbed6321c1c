/*
 * A Throwable that carries an error code and the failing URL with its message; both can be read
 * only from this package through package-private getters.
 */
package com.weibo.net;

/**
 * 异常错误信息类
 */
public class WeiboDialogError extends Throwable {

    private static final long serialVersionUID = 1L;

    private int mErrorCode;
    
    private String mFailingUrl;

    public WeiboDialogError(String message, int errorCode, String failingUrl) {
        super(message);
        mErrorCode = errorCode;
        mFailingUrl = failingUrl;
    }

    int getErrorCode() {
        return mErrorCode;
    }

    String getFailingUrl() {
        return mFailingUrl;
    }
}
