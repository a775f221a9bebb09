/*
 * Shows the page for a tapped push notification, using the same layout as MainActivity. initView
 * wires the bottom bar, applies the same WebView settings and sets the type and shopId cookies. It
 * then loads the url of the PushModel extra that UserLoginInterface put in the notification
 * intent, and attaches the web client and the JS bridge. Back opens MainActivity as a new task
 * when it is not already running, and onDestroy tears down the WebView.
 */
package com.calrinia.wtmbuyshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.calrinia.mizhe.R;
import com.calrinia.wtmbuyshop.model.PushModel;
import com.calrinia.wtmbuyshop.utils.CookieUtil;
import com.calrinia.wtmbuyshop.utils.ShopPropertiesUtils;
import com.calrinia.wtmbuyshop.utils.Util;

/**
 * 通知的 web通知页
 */
public class WebActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses activity_main, so the same view ids are found below.
        setContentView(R.layout.activity_main);
        initView();
    }

    /**
     * 加载视图
     */
    @JavascriptInterface
    private void initView() {
        // The bar views and mWebView are fields inherited from BaseActivity. mWebView must be
        // assigned before initWebViewSettings reads it.
        initBottomView();
        mLayoutBottomBar = findViewById(R.id.layout_bottom_bar);
        mIvGone = (ImageView) findViewById(R.id.iv_gone);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mIvShare.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.webView);
        initWebViewSettings();
        // Cookies are set before the load, as in MainActivity.
        CookieUtil.addCookie(this, Constant.kBase_url, Constant.kCookie_type, Constant.kCookie_shopId +
                ShopPropertiesUtils.getInstance(this).getShopId());
        // The key matches the one UserLoginInterface.sendNotify writes into the notification
        // intent.
        PushModel pushModel = (PushModel) getIntent().getSerializableExtra("PushModel");
        mWebView.loadUrl(pushModel.getUrl());
        // Only a web client is set here; unlike MainActivity, no chrome client is attached.
        mWebView.setWebViewClient(new MyWebClient());
        // Same bridge name as MainActivity, so page script calls user_interface identically in
        // both screens.
        mWebView.addJavascriptInterface(new UserLoginInterface(WebActivity.this,mCallback), "user_interface");
    }


    private void initBottomView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvRefresh = (ImageView) findViewById(R.id.iv_refresh);
        mIvForWord = (ImageView) findViewById(R.id.iv_forward);
        mIvBack.setOnClickListener(this);
        mIvRefresh.setOnClickListener(this);
        mIvForWord.setOnClickListener(this);
    }

    private void initWebViewSettings() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);//支持宽视口
        settings.setLoadWithOverviewMode(true);//以概览模式加载页面
        // 缓存模式如下：
        // LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        // LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        // LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        // LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。

        //设置 缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启DOM storage API 功能
        settings.setDomStorageEnabled(true);
        // 开启database storage API功能
        settings.setDatabaseEnabled(true);
        // Same cache directory as MainActivity, so both screens share one app cache.
        String cacheDirPath = getFilesDir().getAbsolutePath() + Constant.APP_CACHE_DIRNAME;
        //设置 Application Caches 缓存目录
        settings.setAppCachePath(cacheDirPath);
        //开启 Application Caches 功能
        settings.setAppCacheEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Util.isHasSpecificActivity reports whether MainActivity is present. If it is not, back
        // first opens MainActivity, and the default back handling still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && !Util.isHasSpecificActivity(this, MainActivity.class.getName()))
            laucherMainActivity();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 进入主页面
     */
    public void laucherMainActivity() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(this, MainActivity.class);
        // NEW_TASK with RESET_TASK_IF_NEEDED starts MainActivity the way a launcher tap would;
        // finish then removes this page.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
        finish();
    }

    /**
     * 页面结束
     */
    @Override
    protected void onDestroy() {
        // Teardown mirrors MainActivity: caches and history are cleared, then destroy comes last.
        if (mWebView != null) {
            mWebView.clearAnimation();
            mWebView.freeMemory();
            mWebView.destroyDrawingCache();
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.destroy();
        }
        System.gc();
        super.onDestroy();
    }
}
