/*
 * Stand-in for the WeChat open SDK (not served by any registry). The WeChat app is the package
 * com.tencent.mm as the PackageManager knows it; its versionCode is the API level it supports.
 * A share starts WeChat's ACTION_SEND activity with the message in the extras below, and
 * WeChat's reply is an intent whose EXTRA_ERR_CODE handleIntent hands to the app's handler.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String EXTRA_APP_ID = "wx_app_id";
    public static final String EXTRA_TRANSACTION = "wx_transaction";
    public static final String EXTRA_SCENE = "wx_scene";
    public static final String EXTRA_TITLE = "wx_title";
    public static final String EXTRA_DESCRIPTION = "wx_description";
    public static final String EXTRA_WEBPAGE_URL = "wx_webpage_url";
    public static final String EXTRA_THUMB = "wx_thumb";
    public static final String EXTRA_ERR_CODE = "wx_err_code";

    /**
     * checkSignature is ignored here, unlike the WeChat SDK, where true makes the API check the
     * WeChat app's signature before using it.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WeChatApp(context, appId);
    }

    private static class WeChatApp implements IWXAPI {
        private final Context context;
        private String appId;

        WeChatApp(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        /**
         * The WeChat SDK's registerApp announces the app id to the WeChat client; this stub only
         * stores the id and reports whether WeChat is installed.
         */
        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            return getWXAppSupportAPI() > 0;
        }

        @Override
        public int getWXAppSupportAPI() {
            try {
                return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                return 0;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled() || !(req instanceof SendMessageToWX.Req)) {
                return false;
            }
            SendMessageToWX.Req send = (SendMessageToWX.Req) req;
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE)
                    .putExtra(EXTRA_APP_ID, appId)
                    .putExtra(EXTRA_TRANSACTION, send.transaction)
                    .putExtra(EXTRA_SCENE, send.scene)
                    .putExtra(EXTRA_TITLE, send.message.title)
                    .putExtra(EXTRA_DESCRIPTION, send.message.description)
                    .putExtra(EXTRA_WEBPAGE_URL, send.message.mediaObject.webpageUrl)
                    .putExtra(EXTRA_THUMB, send.message.thumbData);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
