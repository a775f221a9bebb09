/*
 * Thin wrappers over Android's Log: d and e always use the fixed TAG, while w takes the caller's
 * tag. Every method first checks Constant.DEBUG_FLAG and does nothing while it is false.
 */
package com.calrinia.wtmbuyshop.utils;

import android.util.Log;

import com.calrinia.wtmbuyshop.Constant;

/**
 * 调试日志，仅在 Constant.DEBUG_FLAG 为 true 时输出
 */
public class ELog {
    private static final String TAG = "wtmbuyshop";

    public static void d(String msg) {
        if (Constant.DEBUG_FLAG) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (Constant.DEBUG_FLAG) {
            Log.e(TAG, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (Constant.DEBUG_FLAG) {
            Log.w(tag, msg);
        }
    }
}
