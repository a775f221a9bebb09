/*
 * Static accessors over two private SharedPreferences files, both reached through the application
 * instance. "appData" holds the first and latest launch times, a delete time and one last-share
 * day per share target, while "loginInfo" holds the stored user name and password. Keeping the
 * login data in its own file lets clearLoginData wipe it without touching the other values. Every
 * write uses commit, so the value is written synchronously before the method returns.
 */
package com.calrinia.wtmbuyshop.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrinia.mizhe.R;
import com.calrinia.wtmbuyshop.WtmApplication;

public class AppUserData {

    public static void setFirstLaunchTime(long time) {
        SharedPreferences sharedpre = WtmApplication.getInstance().getSharedPreferences("appData", Context.MODE_PRIVATE);
        sharedpre.edit().putLong("firstLaunchTime", time).commit();
    }

    public static long getFirstLaunchTime() {
        SharedPreferences sharedpre = WtmApplication.getInstance().getSharedPreferences("appData", Context.MODE_PRIVATE);
        // Returns 0 when no first launch has been recorded, so callers can treat 0 as never
        // launched.
        return sharedpre.getLong("firstLaunchTime", 0);
    }

    public static void setLaunchTime(long time) {
        SharedPreferences sharedpre = WtmApplication.getInstance().getSharedPreferences("appData", Context.MODE_PRIVATE);
        sharedpre.edit().putLong("launchTime", time).commit();
    }

    public static long getLaunchTime() {
        SharedPreferences sharedpre = WtmApplication.getInstance().getSharedPreferences("appData", Context.MODE_PRIVATE);
        return sharedpre.getLong("launchTime", 0);
    }

    public static void setDeleteTime(String time) {
        SharedPreferences sharedpre = WtmApplication.getInstance().getSharedPreferences("appData", Context.MODE_PRIVATE);
        sharedpre.edit().putString("deleteTime", time).commit();
    }

    public static String getDeleteTime() {
        SharedPreferences sharedpre = WtmApplication.getInstance().getSharedPreferences("appData", Context.MODE_PRIVATE);
        // Returns null, not an empty string, when nothing has been stored.
        return sharedpre.getString("deleteTime", null);
    }

    public static void setShareTime(String time, int id) {

        SharedPreferences sharedpre = WtmApplication.getInstance().getSharedPreferences("appData", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpre.edit();
        // Each share layout id has its own key, and an id outside these five cases writes nothing.
        switch (id) {
            case R.id.layout_weixin:
                editor.putString("shareTimeWeiXin", time).commit();
                break;
            case R.id.layout_weixinfriend:
                editor.putString("shareTimeFriend", time).commit();
                break;
            case R.id.layout_QQ:
                editor.putString("shareTimeQQ", time).commit();
                break;
            case R.id.layout_qzone:
                editor.putString("shareTimeQzone", time).commit();
                break;
            case R.id.layout_sina:
                editor.putString("shareTimeSina", time).commit();
                break;
        }
    }

    public static String getShareTime(int id) {

        SharedPreferences sharedpre = WtmApplication.getInstance().getSharedPreferences("appData", Context.MODE_PRIVATE);
        // Uses the same keys as setShareTime and yields "" both for an unknown id and for a target
        // never shared, which Util.sendStatisticInfo reads as a reason to report the share.
        return id == R.id.layout_QQ ? sharedpre.getString("shareTimeQQ", "") : id == R.id.layout_qzone ? sharedpre.getString("shareTimeQzone", "")
                : id == R.id.layout_sina ? sharedpre.getString("shareTimeSina", "") : id == R.id.layout_weixin ? sharedpre.getString("shareTimeWeiXin", "")
                : id == R.id.layout_weixinfriend ? sharedpre.getString("shareTimeFriend", "") : "";
    }

    /**
     *
     * 记录用户登陆信息
     *
     * @param userName
     * @param password
     */
    public static void setLoginData(String userName, String password) {

        SharedPreferences sharedpre = WtmApplication.getInstance().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpre.edit();
        editor.putString("userName", userName);
        editor.putString("password", password);
        // Both values go out in one commit, so the name and the password are written together.
        editor.commit();
    }

    /**
     *
     * @return 0-userName;1-password
     */
    public static String[] getLoginData() {
        SharedPreferences sharedpre = WtmApplication.getInstance().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        // Index 0 is the user name and index 1 the password; either is null when absent, and
        // CookieUtil checks each one before using it.
        String[] loginInfo = new String[] { sharedpre.getString("userName", null), sharedpre.getString("password", null) };
        return loginInfo;
    }

    /**
     * 清除登陆信息
     */
    public static void clearLoginData() {
        SharedPreferences sharedpre = WtmApplication.getInstance().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        // clear removes every key in "loginInfo" only; the "appData" values stay.
        sharedpre.edit().clear().commit();
    }

}
