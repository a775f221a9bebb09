/*
 * Reads the screen's pixel width, height and density from the application's display metrics once,
 * when the first getInstance creates the single instance. Every later call returns those stored
 * values. Only the height can be replaced afterwards, through setScreenHeight.
 */
package com.calrinia.wtmbuyshop.utils;

import android.util.DisplayMetrics;

import com.calrinia.wtmbuyshop.WtmApplication;

/**
 * 屏幕尺寸信息
 */
public class UIUtil {
    private static UIUtil instance = null;
    private int mScreenWidth;
    private int mScreenHeight;
    private float mDensity;

    private UIUtil() {
        DisplayMetrics metrics = WtmApplication.getInstance().getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        // Density is the dp-to-pixel scale: at 2.0, a 10 dp size is 20 pixels.
        mDensity = metrics.density;
    }

    public static UIUtil getInstance() {
        if (instance == null) {
            instance = new UIUtil();
        }
        return instance;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    /**
     * 记录实际测量到的屏幕高度
     */
    public void setScreenHeight(int screenHeight) {
        // Only the height is overwritten; width and density keep their values from creation.
        mScreenHeight = screenHeight;
    }

    public float getDensity() {
        return mDensity;
    }
}
