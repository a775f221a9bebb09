/*
 * Adds cookies to the WebView cookie store for one URL and skips any cookie already contained in
 * that URL's existing cookie string. On every call it also makes sure the device-type cookie is
 * present and may copy the stored login data from AppUserData as userName= and password= cookies,
 * then syncs the store.
 */
package com.calrinia.wtmbuyshop.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.calrinia.wtmbuyshop.Constant;

public class CookieUtil {

    public static void addCookie(Context context, String url, String... cookies) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Read once, before any setCookie call, so every containment check below compares against
        // the cookies present on entry.
        String oldCookie = cookieManager.getCookie(url);
        for (String cookie : cookies) {
            if (oldCookie == null || !oldCookie.contains(cookie)) {
                cookieManager.setCookie(url, cookie);
            }
        }

        if (oldCookie == null || !oldCookie.contains(Constant.kCookie_deviceType)) {
            cookieManager.setCookie(url, Constant.kCookie_deviceType);
        }

        //尝试将登陆信息记录到Cookie中

        String[] loginInfo= AppUserData.getLoginData();
        // Each login cookie is set only when the URL already had cookies on entry, the stored
        // value is non-null and that exact pair is not yet present.
        if(oldCookie!=null && loginInfo[0]!=null && !oldCookie.contains("userName="+loginInfo[0])){
            cookieManager.setCookie(url, "userName=" + loginInfo[0]);
        }

        if(oldCookie!=null && loginInfo[1]!=null && !oldCookie.contains("password="+loginInfo[1])){
            cookieManager.setCookie(url, "password=" + loginInfo[1]);
        }

        CookieSyncManager.getInstance().sync();

    }


    /**
     * 清除WebView操作产生的cookie
     */
    public static void clearWebViewCookie() {
        // Removes every cookie in the store for every site, including those added by addCookie.
        CookieManager.getInstance().removeAllCookie();
    }
}
