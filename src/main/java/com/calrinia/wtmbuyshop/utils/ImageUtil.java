/*
 * Wraps Universal Image Loader's process-wide ImageLoader in one lazily built instance. The first
 * getInstance initialises the loader with default settings for the application context, after
 * which callers display images with a listener or clear both caches. The static destory shuts the
 * loader down and drops the instance, so the next getInstance builds and initialises everything
 * again.
 */
package com.calrinia.wtmbuyshop.utils;

import android.widget.ImageView;

import com.calrinia.wtmbuyshop.WtmApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载工具类
 */
public class ImageUtil {
    private static ImageUtil instance = null;
    private ImageLoader mImageLoader;

    private ImageUtil() {
        mImageLoader = ImageLoader.getInstance();
        // Skipped when the shared loader is already set up, so getInstance after another init does
        // not configure it a second time.
        if (!mImageLoader.isInited()) {
            mImageLoader.init(ImageLoaderConfiguration.createDefault(WtmApplication.getInstance()));
        }
    }

    public static ImageUtil getInstance() {
        if (instance == null) {
            instance = new ImageUtil();
        }
        return instance;
    }

    /**
     * 加载图片并监听加载结果
     */
    public void displayImageWithListener(ImageView imageView, String url, ImageLoadingListener listener) {
        // The loader takes the url first and the view second; the listener hears the load's start,
        // failure, completion or cancellation.
        mImageLoader.displayImage(url, imageView, listener);
    }

    /**
     * 清除内存与磁盘缓存
     */
    public void clearImageCache() {
        mImageLoader.clearMemoryCache();
        // Clears the disk cache as well as memory, so every image shown afterwards is fetched
        // again.
        mImageLoader.clearDiskCache();
    }

    public static void destory() {
        if (instance != null) {
            // After destroy the loader reports not initialised, which is why the constructor's
            // isInited check runs init again next time.
            instance.mImageLoader.destroy();
            instance = null;
        }
    }
}
