/*
 * Splash screen that plays a welcome animation and then opens MainActivity, while deciding whether
 * the saved web login should be dropped. onCreate sets the base cookies, seeds the first-launch
 * and last-launch times on the first run, and requests the server's timeout settings. The response
 * handler clears the WebView cookies when either timeout has passed, then restores the base
 * cookies. Every outcome records the current time as the last launch. A background thread waits
 * out the animation before starting MainActivity.
 */
package com.calrinia.wtmbuyshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.calrinia.mizhe.R;
import com.calrinia.wtmbuyshop.http.HttpClient;
import com.calrinia.wtmbuyshop.http.HttpConst;
import com.calrinia.wtmbuyshop.json.AppLoginOutTime;
import com.calrinia.wtmbuyshop.utils.AppUserData;
import com.calrinia.wtmbuyshop.utils.CookieUtil;
import com.calrinia.wtmbuyshop.utils.ShopPropertiesUtils;
import com.calrinia.wtmbuyshop.utils.Util;

import org.apache.http.Header;

/**
 * 欢迎界面
 */
public class SplashActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        CookieUtil.addCookie(this, Constant.kBase_url, Constant.kCookie_type, Constant
                .kCookie_shopId + ShopPropertiesUtils.getInstance(this).getShopId());
        // 0 means no value has been stored, so each seed happens only on the very first launch;
        // later launches keep the stored value.
        if (AppUserData.getFirstLaunchTime() == 0) {
            AppUserData.setFirstLaunchTime(System.currentTimeMillis());
        }
        if (AppUserData.getLaunchTime() == 0) {
            AppUserData.setLaunchTime(System.currentTimeMillis());
        }
        getData();
        init();
    }

    /**
     * 获取登陆未操作过期时间
     */
    private void getData() {
        RequestParams params = new RequestParams();
        HttpClient.POST(HttpConst.kLogin_outline_time, params, new HttpClient
                .WtmHttpResponseHandler<AppLoginOutTime>() {
            @Override
            public void onSuccessTrue(int statusCode, Header[] headers, AppLoginOutTime data) {
                long appFirstLanuchTime = AppUserData.getFirstLaunchTime();
                long appLanuchTime = AppUserData.getLaunchTime();
                // Two checks. First, the time since the first launch is compared with the value
                // derived from app_outline_time. Otherwise, the time since the previous launch is
                // compared with the value derived from app_no_touch_time. When the first check
                // clears the cookies, the second is skipped.
                if ((System.currentTimeMillis() - appFirstLanuchTime) >= Util.convertDayToLong(data.getApp_outline_time())) {
                    CookieUtil.clearWebViewCookie();
                } else if ((System.currentTimeMillis() - appLanuchTime) >= Util.convertDayToLong(data.getApp_no_touch_time())) {
                    CookieUtil.clearWebViewCookie();
                }
                // The launch time is updated only after the checks have read the previous value.
                // Updating it earlier would make the no-touch check always see a gap near zero.
                AppUserData.setLaunchTime(System.currentTimeMillis());
                // Re-adds the type and shopId cookies, since clearing may have removed the ones
                // set in onCreate.
                CookieUtil.addCookie(SplashActivity.this, Constant.kBase_url, Constant
                        .kCookie_type, Constant.kCookie_shopId + ShopPropertiesUtils.getInstance(SplashActivity.this)
                        .getShopId());
            }

            @Override
            public void onSuccessFalse(int statusCode, Header[] headers, String error, AppLoginOutTime data) {
                // When the server rejects the request, no cookie is cleared, but the launch time
                // is still moved forward.
                AppUserData.setLaunchTime(System.currentTimeMillis());
            }

            @Override
            public void onFailed(int statusCode, Header[] headers, byte[] errorResponse, Throwable
                    throwable) {
                // A failed request is treated the same way: the cookies are kept and the launch
                // time is updated.
                AppUserData.setLaunchTime(System.currentTimeMillis());
            }
        });
    }

    /**
     * 初始化启动动画
     */
    private void init() {
        ImageView mImageView = (ImageView) findViewById(R.id.main_bweenid);
        final Animation	animation = AnimationUtils.loadAnimation(this, R.anim.welcome_anim);
        mImageView.startAnimation(animation);
        //等待动画结束后进入主页面
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sleeps on this worker thread for the animation's length, so the UI thread
                    // keeps animating while the splash waits.
                    Thread.sleep(animation.getDuration());
                    // 动画期间已按返回键离开时不再进入主页面
                    if (!isFinishing()) {
                        startIntent();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * finish removes the splash from the back stack, so pressing back in MainActivity does not
     * return here.
     */
    public void startIntent() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

}
