/*
 * Stand-in for the Weibo share SDK (not served by any registry): the message sent to Weibo.
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public WebpageObject mediaObject;
}
