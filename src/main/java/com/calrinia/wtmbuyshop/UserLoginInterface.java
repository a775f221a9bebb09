/*
 * Bridge object that the WebViews expose to page script; each @JavascriptInterface method is a
 * call the page can make. It stores URL-encoded login data in AppUserData and as cookies, and on
 * logout clears them and restores the base cookies. It queues push requests whose results become
 * system notifications that open WebActivity. It also forwards share data to the activity's
 * callback and passes file-chooser requests to the activity. It holds the creating activity and
 * callback for its whole life.
 */
package com.calrinia.wtmbuyshop;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.RemoteViews;

import com.calrinia.mizhe.R;
import com.calrinia.wtmbuyshop.listener.JSShareCallback;
import com.calrinia.wtmbuyshop.manager.PushCallback;
import com.calrinia.wtmbuyshop.manager.PushManager;
import com.calrinia.wtmbuyshop.manager.PushRequest;
import com.calrinia.wtmbuyshop.model.PushModel;
import com.calrinia.wtmbuyshop.utils.AppUserData;
import com.calrinia.wtmbuyshop.utils.CookieUtil;
import com.calrinia.wtmbuyshop.utils.ShopPropertiesUtils;
import com.calrinia.wtmbuyshop.utils.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 供网页调用的本地接口
 */
public class UserLoginInterface {

    /**
     * Owning activity, used as the Context for cookies, notifications and resources, and as the
     * target of openFileChooser.
     */
    private BaseActivity mContext;
    private JSShareCallback mCallback;
    // 通知的id
    public static final int NOTIFY_ID = 1234;

    /**
     * call may be null; share_data then drops whatever the page sends.
     */
    public UserLoginInterface(BaseActivity context, JSShareCallback call) {
        mContext = context;
        mCallback = call;
    }

    /***
     * 保存登录信息。
     *
     * @param userName 用户名
     * @param password 密码
     */
    @JavascriptInterface
    public void save_login_data(String userName, String password) {
        try {
            // Both values are URL-encoded with UTF-8 before saving, so spaces, ';' or '=' cannot
            // break the name=value cookie form; e.g. "a b" becomes "a+b". If encoding throws,
            // neither value is saved.
            String encodeUserName = URLEncoder.encode(userName, "UTF-8");
            String encodePassword = URLEncoder.encode(password, "UTF-8");
            AppUserData.setLoginData(encodeUserName, encodePassword);
            CookieUtil.addCookie(mContext, Constant.kBase_url, "userName=" + encodeUserName, "password=" +
                    encodePassword);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 推送通知
     *
     * @param pushModel 推送数据的json
     */
    @JavascriptInterface
    public void push_message(String pushModel) {
        // The request carries the raw JSON string. The push manager handles it and calls back with
        // the model and an index.
        final PushRequest req = new PushRequest(pushModel, new PushCallback() {
            @Override
            public void onRequestCallback(final PushRequest req, final PushModel pushModel, final int index) {
                // PushEngine.stop() 取消未处理的请求时 pushModel 为 null
                if (pushModel != null) {
                    sendNotify(pushModel, index);
                }
            }
        });
        PushManager.getInstance().getReqMgr().addPushRequest(req);
    }

    /**
     * 发送通知
     */
    private void sendNotify(PushModel pushModel, int index) {
        // The icon and ticker text are the app icon and name; the push message itself appears only
        // in the custom layout set below.
        Notification mNotifi = new Notification(R.mipmap.ic_launcher, mContext.getResources()
                .getString(R.string.app_name), System.currentTimeMillis());
        // 点击后自动取消通知
        mNotifi.flags = Notification.FLAG_AUTO_CANCEL;
        // 声音与震动
        if (TextUtils.equals("yes", pushModel.getIs_notice())) {
            // Sound and vibration are each added only when is_notice is also "yes". Any other
            // value, including null, leaves them off.
            if (TextUtils.equals("yes", pushModel.getIs_ring_notice())) {
                mNotifi.defaults |= Notification.DEFAULT_SOUND;
            }
            if (TextUtils.equals("yes", pushModel.getIs_shake_notice())) {
                mNotifi.defaults |= Notification.DEFAULT_VIBRATE;
            }
        }
        mNotifi.contentView = new RemoteViews(mContext.getPackageName(), R.layout.notifi_layout);
        // 通知内容
        mNotifi.contentView.setTextViewText(R.id.tv_notifi_content, pushModel.getMessage());
        // 点击通知，跳转Activity
        Intent intent = new Intent(mContext, WebActivity.class);
        // The whole model travels in the intent; WebActivity reads it back under the same
        // "PushModel" key and loads its url.
        intent.putExtra("PushModel", pushModel);
        // index is the request code, so each push gets its own PendingIntent; with a shared code,
        // FLAG_UPDATE_CURRENT would overwrite the earlier extras. The notification id is index +
        // NOTIFY_ID, so different indexes show separate notifications, e.g. index 2 gives 1236.
        mNotifi.contentIntent = PendingIntent.getActivity(mContext, index, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        // 设置通知管理
        NotificationManager mNotifiMgr = (NotificationManager) mContext.getSystemService(Context
                .NOTIFICATION_SERVICE);
        // 弹出通知
        mNotifiMgr.notify(index + NOTIFY_ID, mNotifi);
    }

    /**
     * 分享数据
     *
     * @param title
     * @param content
     * @param imgUrl
     * @param url
     */
    @JavascriptInterface
    public void share_data(String imgUrl, String title, String content, String url) {
        // With no callback, the share data is silently dropped.
        if (mCallback != null) {
            mCallback.onGetData(imgUrl, title, content, url);
        }
    }

    /**
     * 注销登录。
     */
    @JavascriptInterface
    public void logout() {
        // 清除sp登陆数据
        AppUserData.clearLoginData();
        // 清除cookie
        CookieUtil.clearWebViewCookie();
        // After every cookie is cleared, the type and shopId cookies are re-added, so later page
        // requests still carry the shop id.
        CookieUtil.addCookie(mContext, Constant.kBase_url, Constant.kCookie_type, Constant
                .kCookie_shopId + ShopPropertiesUtils.getInstance(mContext).getShopId());
    }

    /**
     * 满足 Util.isAndroid4_4_2() 时打开文件选择
     */
    @JavascriptInterface
    public void openFileChooser(String args) {
        // On any other version, the call does nothing.
        if (Util.isAndroid4_4_2()) {
            mContext.openFileChooser(args);
        }
    }

}
