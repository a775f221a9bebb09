/*
 * Stand-in for the Weibo share SDK (not served by any registry): Weibo is the package com.sina.weibo as
 * the PackageManager knows it. A share starts Weibo's ACTION_SEND activity with the page in the
 * extras below. Weibo replies with an ACTION_RESPONSE intent whose EXTRA_ERR_CODE and
 * EXTRA_ERR_MSG handleWeiboResponse hands to the app's handler.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WebpageObject;

public class WeiboShareSDK {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_RESPONSE = "com.sina.weibo.sdk.action.SHARE_RESPONSE";
    public static final String EXTRA_APP_KEY = "weibo_app_key";
    public static final String EXTRA_TRANSACTION = "weibo_transaction";
    public static final String EXTRA_TITLE = "weibo_title";
    public static final String EXTRA_DESCRIPTION = "weibo_description";
    public static final String EXTRA_ACTION_URL = "weibo_action_url";
    public static final String EXTRA_DEFAULT_TEXT = "weibo_default_text";
    public static final String EXTRA_THUMB = "weibo_thumb";
    public static final String EXTRA_ERR_CODE = "weibo_err_code";
    public static final String EXTRA_ERR_MSG = "weibo_err_msg";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboApp(context, appKey);
    }

    private static class WeiboApp implements IWeiboShareAPI {
        private final Context context;
        private final String appKey;

        WeiboApp(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * Unlike the Weibo SDK, whose registerApp registers the app key with the installed Weibo
         * client, this stub registers nothing and only reports whether Weibo is installed.
         */
        @Override
        public boolean registerApp() {
            return isWeiboAppInstalled();
        }

        @Override
        public boolean sendRequest(SendMessageToWeiboRequest request) {
            if (!isWeiboAppInstalled()) {
                return false;
            }
            WebpageObject page = request.message.mediaObject;
            context.startActivity(new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE)
                    .putExtra(EXTRA_APP_KEY, appKey)
                    .putExtra(EXTRA_TRANSACTION, request.transaction)
                    .putExtra(EXTRA_TITLE, page.title)
                    .putExtra(EXTRA_DESCRIPTION, page.description)
                    .putExtra(EXTRA_ACTION_URL, page.actionUrl)
                    .putExtra(EXTRA_DEFAULT_TEXT, page.defaultText)
                    .putExtra(EXTRA_THUMB, page.thumbData));
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
            handler.onResponse(response);
            return true;
        }
    }
}
