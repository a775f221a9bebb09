/*
 * Stand-in for the Weibo share SDK (not served by any registry): the app's handler of Weibo's reply.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
