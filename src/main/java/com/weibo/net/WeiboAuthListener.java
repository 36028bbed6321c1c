/*
 * Callbacks for a Weibo authorization flow, which report user cancel, success with returned
 * values, dialog errors and Weibo exceptions separately.
 */
package com.weibo.net;

import android.os.Bundle;

public interface WeiboAuthListener {

    /**
     * 这个方法，用户取消后调用(用户主动取消)
     */
    void onCancel();

    /**
     * 这个方法，认证成功后调用，返回认证信息
     */
    void onComplete(Bundle values);

    /**
     * 这个方法，出现错误后调用。
     */
    void onError(WeiboDialogError e);

    /**
     * 这个方法，发生异常的时候调用。
     */
    void onWeiboException(WeiboException e);
}
