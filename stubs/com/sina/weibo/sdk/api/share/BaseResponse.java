/*
 * Stand-in for the Weibo share SDK (not served by any registry): Weibo's reply to a share.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
