/*
 * Stand-in for the QQ open SDK (not served by any registry). QQ is the package
 * com.tencent.mobileqq as the PackageManager knows it. A share starts QQ's ACTION_SEND activity
 * with the share's Bundle as extras (EXTRA_TARGET tells QQ from Qzone); the listener hears
 * completion once QQ took it, and an error when QQ is missing.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String EXTRA_APP_ID = "qq_app_id";
    public static final String EXTRA_TARGET = "qq_target";

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, "qq", listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, "qzone", listener);
    }

    private void share(Activity activity, Bundle params, String target, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-1, "QQ is not installed"));
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).putExtras(params)
                .putExtra(EXTRA_APP_ID, mAppId).putExtra(EXTRA_TARGET, target));
        listener.onComplete(null);
    }
}
