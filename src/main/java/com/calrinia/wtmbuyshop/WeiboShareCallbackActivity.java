/*
 * Receives the result of a Weibo share delivered by Intent, shows a toast for it and closes.
 * onCreate and onNewIntent each pass their Intent to the share API, which calls back onResponse.
 * On success it also sends a statistic and calls mShareCallback when that is set.
 */
package com.calrinia.wtmbuyshop;

import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.calrinia.mizhe.R;
import com.calrinia.wtmbuyshop.utils.ToasUtil;
import com.calrinia.wtmbuyshop.utils.Util;
import com.calrinia.wtmbuyshop.utils.WeiboShareApi;

/**
 * Android Native SDK微博分享回调Activity
 *
 */
public class WeiboShareCallbackActivity extends BaseActivity implements IWeiboHandler.Response{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_share_callback);
		// Registration runs before handleWeiboResponse so the share API is ready when the
		// launching Intent is dispatched.
		WeiboShareApi.getInstance(this).registerApp();
        WeiboShareApi.getInstance(this).getWeiboShareApi().handleWeiboResponse(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        WeiboShareApi.getInstance(this).getWeiboShareApi().handleWeiboResponse(intent, this);
        // The Intent is stored after it is handled, so later getIntent calls return this newest
        // one.
        setIntent(intent);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
        // 0: success, 1: cancelled, 2: failed
        switch (baseResp.errCode) {
        case 0:
            Util.sendStatisticInfo(this, R.id.layout_sina);
            if (mShareCallback != null) {
                mShareCallback.onSuccess();
            }
        	ToasUtil.showLong(R.string.s_sharesuccess);
            break;
        case 1:
        	ToasUtil.showLong(R.string.s_sharecancel);
            break;
        case 2:
        	ToasUtil.showLong(getString(R.string.s_sharefail)+ "Error Message: " + baseResp.errMsg);
            break;
        }
        // finish runs for every code, including values outside 0 to 2, which show no toast.
        finish();
	}

}
