/*
 * Application subclass built on LitePal's base that keeps a static reference to itself and
 * installs an uncaught-exception handler at start-up.
 */
package com.calrinia.wtmbuyshop;

import android.app.Application;

import org.litepal.LitePalApplication;

public class WtmApplication extends LitePalApplication {
    private static Application instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this onCreate has run.
        instance = this;
        //这里注册自定义的异常捕捉类
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler());
    }

    public static Application getInstance() {
        return instance;
    }

    /**
     * Forwards each uncaught exception to whatever handler was the default when it was built; if
     * there was none, nothing more is done.
     */
    public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
        private Thread.UncaughtExceptionHandler defaultUEH;

        public CustomExceptionHandler() {
            //获得系统默认的异常处理器
            this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            //交给系统默认的异常处理器
            if (defaultUEH != null) {
                defaultUEH.uncaughtException(t, e);
            }
        }
    }
}
