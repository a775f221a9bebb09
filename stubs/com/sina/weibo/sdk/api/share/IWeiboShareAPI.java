/*
 * Stand-in for the Weibo share SDK (not served by any registry): the API to the Weibo app on the
 * phone, with only the members this app calls. WeiboShareSDK makes it.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
    boolean isWeiboAppInstalled();

    boolean registerApp();

    boolean sendRequest(SendMessageToWeiboRequest request);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
