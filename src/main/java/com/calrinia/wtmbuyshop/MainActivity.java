/*
 * Main screen that hosts the shop site in a WebView and checks for an app update. onCreate first
 * posts the version and package name to the update endpoint. initView then records the screen
 * height once, wires the bottom bar, applies WebView settings, sets the type and shopId cookies,
 * and loads either mLoadUrl or the shop home page. The WebView, the bar views, mAppUpdate and the
 * share callback are fields inherited from BaseActivity. Back must be pressed twice within three
 * seconds to kill the process.
 */
package com.calrinia.wtmbuyshop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.calrinia.mizhe.R;
import com.calrinia.wtmbuyshop.http.HttpClient;
import com.calrinia.wtmbuyshop.http.HttpConst;
import com.calrinia.wtmbuyshop.json.AppUpdate;
import com.calrinia.wtmbuyshop.utils.CookieUtil;
import com.calrinia.wtmbuyshop.utils.ImageUtil;
import com.calrinia.wtmbuyshop.utils.ShopPropertiesUtils;
import com.calrinia.wtmbuyshop.utils.ToasUtil;
import com.calrinia.wtmbuyshop.utils.UIUtil;
import com.calrinia.wtmbuyshop.utils.Util;

import org.apache.http.Header;

public class MainActivity extends BaseActivity {
    // 返回键关闭app时间
    private long mExitTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The update request is sent before the view is built; its result lands in mAppUpdate only
        // later, from the response handler.
        getApkUpdateInfo();
        initView();
    }

    /**
     * 获取应用更新信息
     */
    private void getApkUpdateInfo() {
        RequestParams params = new RequestParams();
        params.add("version", Util.getVerName(this));
        params.add("appSign", this.getPackageName());
        HttpClient.POST(HttpConst.kSearchUpdate, params, new HttpClient.WtmHttpResponseHandler<AppUpdate>() {

            @Override
            public void onSuccessTrue(int statusCode, Header[] headers, AppUpdate data) {
                // Only a non-blank url is kept; a value such as "  " trims to empty, so mAppUpdate
                // stays as it was.
                if (data.getUrl() != null && !TextUtils.isEmpty(data.getUrl().trim())) {
                    mAppUpdate = data;
                }
            }

        });
    }

    /**
     * 加载视图
     */
    @JavascriptInterface
    private void initView() {
        final View mLayoutMain = findViewById(R.id.layout_main);
        // Waits for layout because the root height is 0 before the first pass. Once the height is
        // positive, the listener removes itself, so the height is stored only once.
        mLayoutMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int screenHeight = mLayoutMain.getRootView().getHeight();
                if (screenHeight > 0) {
                    mLayoutMain.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    UIUtil.getInstance().setScreenHeight(screenHeight);
                }
            }
        });
        initBottomView();
        mLayoutBottomBar = findViewById(R.id.layout_bottom_bar);
        mIvGone = (ImageView) findViewById(R.id.iv_gone);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mIvShare.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.webView);
        initWebViewSettings();
        // Cookies are added before loadUrl so that the first page request can already carry
        // type=app and the shop id.
        CookieUtil.addCookie(this, Constant.kBase_url, Constant.kCookie_type, Constant
                .kCookie_shopId + ShopPropertiesUtils.getInstance(this).getShopId());
        // mLoadUrl comes from BaseActivity. When it is null, the home URL is base + shop path +
        // shop id + sid fragment + shop id. For example, shop id 42 gives
        // shop/index.html?shopId=42&wtmsid=42 after the base URL.
        if (mLoadUrl == null)
            mWebView.loadUrl(Constant.kBase_url + Constant.kServiceAddress +
                    ShopPropertiesUtils.getInstance(this).getShopId() + Constant.kSId +
                    ShopPropertiesUtils.getInstance(this).getShopId());
        else
            mWebView.loadUrl(mLoadUrl);
        mWebView.setWebViewClient(new MyWebClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        // Exposes UserLoginInterface to page script as user_interface. It passes the inherited
        // share callback, so share_data calls from the page reach this activity.
        mWebView.addJavascriptInterface(new UserLoginInterface(MainActivity.this, mCallback), "user_interface");


    }

    /**
     * Each bar button routes clicks to this activity's onClick, which is inherited from
     * BaseActivity.
     */
    private void initBottomView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvRefresh = (ImageView) findViewById(R.id.iv_refresh);
        mIvForWord = (ImageView) findViewById(R.id.iv_forward);
        mIvBack.setOnClickListener(this);
        mIvRefresh.setOnClickListener(this);
        mIvForWord.setOnClickListener(this);
    }

    /**
     * 加载webviw设置
     */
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
        // The app cache goes under the app's private files directory, e.g. <filesDir>/webcache.
        String cacheDirPath = getFilesDir().getAbsolutePath() + Constant.APP_CACHE_DIRNAME;
        //设置 Application Caches 缓存目录
        settings.setAppCachePath(cacheDirPath);
        //开启 Application Caches 功能
        settings.setAppCacheEnabled(true);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A press more than 3000 ms after the last hint shows the hint again and restarts the
            // window; a second press inside the window exits.
            if ((System.currentTimeMillis() - mExitTime) > 3000) {
                ToasUtil.showLong("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                int pid = android.os.Process.myPid();
                // The image loader is cleared and released before the kill, because killProcess
                // ends the process without running onDestroy.
                if (pid != 0) {
                    ImageUtil.getInstance().clearImageCache();
                    ImageUtil.destory();
                    android.os.Process.killProcess(pid);
                }
            }
            // Back is consumed in both branches, so normal back handling never finishes this
            // activity; every other key goes to the superclass.
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }


    /**
     * 页面结束
     */
    @Override
    protected void onDestroy() {
        // WebView teardown: caches and history are cleared first, and destroy comes last because
        // the view cannot be used after it.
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
