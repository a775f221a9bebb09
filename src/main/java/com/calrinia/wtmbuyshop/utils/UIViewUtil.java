/*
 * Static view helpers: one sets visibility, ignoring null views and changes that would be no-ops,
 * and the other calls the page's getSharingFrequency script function with an escaped URL.
 */
package com.calrinia.wtmbuyshop.utils;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

public class UIViewUtil {

    public static void setViewVisible(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 通知网页分享成功（分享次数+1），url为空时取WebView当前地址
     */
    public static void forwardGetSharingFrequency(WebView webView, String url) {
        if (webView == null) {
            return;
        }
        // TextUtils.isEmpty treats null and "" alike; in both cases the WebView's current URL is
        // used, and that may itself be null.
        if (TextUtils.isEmpty(url)) {
            url = webView.getUrl();
        }
        // Backslashes are doubled before quotes are escaped, so a quote's new backslash is not
        // doubled again; a'b\c becomes a\'b\\c inside the single-quoted script string.
        String safeUrl = url == null ? "" : url.replace("\\", "\\\\").replace("'", "\\'");
        webView.loadUrl("javascript:getSharingFrequency('" + safeUrl + "')");
    }
}
