/*
 * Builds QQ and Qzone share requests from a ShareContent and hands them to the Tencent SDK. One
 * instance is kept in a static field and replaced whenever a different activity is passed, so the
 * SDK object and the toast listener always belong to the calling activity. Each share method
 * appends the content's params to its share URL and fills a Bundle. It then sends the request with
 * the caller's listener, or with a default listener that only shows a toast for success, failure
 * or cancel.
 */
package com.calrinia.wtmbuyshop.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.calrinia.wtmbuyshop.model.ShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class QQShareUtil {

    private Activity mContext;
    private QQAuth mQQAuth;
    private Tencent mTencent;

    private static QQShareUtil instance = null;

    private QQShareUtil(Activity context) {
        mContext = context;
        // The app id comes from the properties loaded by ShopPropertiesUtils and is null if that
        // key is missing.
        mTencent = Tencent.createInstance(ShopPropertiesUtils.getInstance(context).getAppId_QQ(), context);
    }

    public static QQShareUtil getInstance(Activity context) {
        if (instance == null || instance.mContext != context)
            instance = new QQShareUtil(context);
        return instance;
    }


    /**
     * Used whenever a share method gets a null listener; its toasts are shown against mContext.
     */
    private IUiListener mIUiListener = new IUiListener() {

        @Override
        public void onError(UiError error) {
            Toast.makeText(mContext, "分享失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onComplete(Object response) {
            Toast.makeText(mContext, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {

            Toast.makeText(mContext, "分享取消", Toast.LENGTH_LONG).show();
        }

    };

    public void shareToQQ(ShareContent content, IUiListener listener) {

        Bundle bundle = new Bundle();
        StringBuffer shareBuffer = new StringBuffer(content.getShareUrl());
        HashMap<String, String> params = content.getParams();

        // Each pair is appended as key=value& with no separator added before the first pair, so
        // the share URL must already end where a parameter can start. HashMap order makes the
        // order of the pairs vary. For the url "X?" and params {a=1}, the target becomes "X?a=1&"
        // and the trailing & is kept.
        Iterator<String> it = params.keySet().iterator();
        while (it.hasNext()) {

            String key = it.next();
            String value = params.get(key);
            shareBuffer.append(key).append("=").append(value).append("&");
        }

        /**
         * 分享的标题
         */
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, content.getSubTitle());
        /**
         * 这条分享消息被好友点击后的跳转URL。
         */
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareBuffer.toString());
        /**
         * 分享的消息摘要
         */
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, content.getContent());
        /**
         * 分享图片的URL
         */
        if (content.getImageUrl() != null && !TextUtils.isEmpty(content.getImageUrl().trim()))
            bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, content.getImageUrl());
        /**
         * 手Q客户端顶部，替换“返回”按钮文字，如果为空，用返回代替
         */
        bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, content.getTitle());
        /**
         * 分享类型
         */
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);

        // A caller-supplied listener replaces the default toasts; it does not add to them.
        if (listener == null) {
            mTencent.shareToQQ(mContext, bundle, mIUiListener);
        } else {
            mTencent.shareToQQ(mContext, bundle, listener);
        }

    }

    public void shareToQzone(ShareContent content, final IUiListener listener) {
        final Bundle bundle = new Bundle();
        StringBuffer shareBuffer = new StringBuffer(content.getShareUrl());
        HashMap<String, String> params = content.getParams();

        Iterator<String> it = params.keySet().iterator();

        while (it.hasNext()) {

            String key = it.next();
            String value = params.get(key);
            shareBuffer.append(key).append("=").append(value).append("&");
        }

        String shareUrl = shareBuffer.toString();
        // Unlike in shareToQQ, the trailing & left by the loop is removed here, so "X?a=1&"
        // becomes "X?a=1". With no params the URL is unchanged unless it already ended in &.
        if (shareUrl.endsWith("&")) {
            shareUrl = shareUrl.subSequence(0, shareUrl.length() - 1).toString();
        }

        // Stays empty when there is no image and is still put into the bundle, together with a
        // req_type of 0.
        ArrayList<String> imageUrls = new ArrayList<String>();
        // 分享类型：1为图文，0为无类型
        if (!TextUtils.isEmpty(content.getImageUrl())) {
            imageUrls.add(content.getImageUrl());
            bundle.putInt("req_type", 1);
        } else {
            bundle.putInt("req_type", 0);
        }
        /**
         * 分享时QZone的标题
         */
        bundle.putString("title", content.getSubTitle());
        /**
         * 分享时QZone的消息摘要
         */
        bundle.putString("summary", content.getContent());
        /**
         * 分享时跳转URL
         */
        bundle.putString("targetUrl", shareUrl);
        /**
         * 手Q客户端顶部，替换“返回”按钮文字，如果为空，用返回代替
         */
        bundle.putString("appName", content.getTitle());
        /**
         * 分享时QZone的图片列表
         */
        bundle.putStringArrayList("imageUrl", imageUrls);

        /**
         * 附加标志位
         */
        bundle.putInt("cflag", 1);

        // The Qzone call runs on a new background thread, so this method returns without waiting
        // for the SDK call.
        new Thread() {

            @Override
            public void run() {
                if (listener == null) {
                    mTencent.shareToQzone(mContext, bundle, mIUiListener);
                } else {
                    mTencent.shareToQzone(mContext, bundle, listener);
                }
            }
        }.start();

    }

}
