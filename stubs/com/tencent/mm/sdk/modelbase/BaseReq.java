/*
 * Stand-in for the WeChat open SDK (not served by any registry): the request base class,
 * with only the members this app calls.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
