/*
 * Called by WeiboShareCallbackActivity after a Weibo share reports success.
 */
package com.calrinia.wtmbuyshop.listener;

/**
 * 分享回调
 *
 */
public interface ShareCallback {
    public void onSuccess();
}
