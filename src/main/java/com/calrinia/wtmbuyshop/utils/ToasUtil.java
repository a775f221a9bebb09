/*
 * Toast helpers. The two deprecated overloads use the caller's context and center the toast, with
 * the text version shifted 400 pixels below center. showShort and showLong go through the
 * application instance, so they work without an activity at hand.
 */
package com.calrinia.wtmbuyshop.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.calrinia.wtmbuyshop.WtmApplication;

/**
 * 封装吐司工具类
 */
public class ToasUtil {

    /**
     * 显示吐司信息
     *
     * @param context
     *            上下文
     * @param text
     *            显示文本信息内容
     */

    @Deprecated
    public static void showToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Gravity CENTER with a y offset of 400 moves the toast down from the middle of the
        // screen.
        toast.setGravity(Gravity.CENTER, 0, 400);
        toast.show();
    }

    /**
     * 显示吐司信息
     *
     * @param context
     *            上下文
     * @param resId
     *            显示文本信息id
     */
    @Deprecated
    public static void showToast(Context context, int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    public static void showShort(int resid) {
        // The application context outlives any activity, so these can still be called after the
        // caller has finished.
        Toast.makeText(WtmApplication.getInstance(), resid, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(String msg) {
        Toast.makeText(WtmApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(int resid) {
        Toast.makeText(WtmApplication.getInstance(), resid, Toast.LENGTH_LONG).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(WtmApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
    }
}
