/*
 * Shows a panel of share targets and sends the page data that setShareData stored to QQ, Qzone or
 * WeChat. onCreateView wires each target row to onClick. onClick refuses to share until a share
 * URL is set, then uses getShareContent to build a ShareContent with fallbacks. QQ targets get
 * that content directly, with the shared result listener. WeChat targets first load the image
 * through loadImageToShare and share from the loader callback, with or without a bitmap.
 */
package com.calrinia.wtmbuyshop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.calrinia.mizhe.R;
import com.calrinia.wtmbuyshop.model.ShareContent;
import com.calrinia.wtmbuyshop.utils.ImageUtil;
import com.calrinia.wtmbuyshop.utils.QQShareUtil;
import com.calrinia.wtmbuyshop.utils.ToasUtil;
import com.calrinia.wtmbuyshop.utils.WXApiUtil;

public class LeftFragment extends Fragment implements View.OnClickListener {

    /**
     * Share data from setShareData. Any of these may be null; onClick checks only mShareUrl.
     */
    private String mImageUrl;
    private String mTitle;
    private String mContent;
    private String mShareUrl;
    /**
     * Host activity captured in onCreateView. The listener callbacks and share helpers use it, so
     * they rely on onCreateView having run first.
     */
    private Activity mContext;

    // QQ分享结果监听器
    private IUiListener listener = new IUiListener() {

        // Each callback posts its toast through runOnUiThread, so the toast is shown on the UI
        // thread whichever thread makes the call.
        @Override
        public void onCancel() {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToasUtil.showLong(R.string.s_sharecancel);
                }
            });
        }

        @Override
        public void onComplete(Object response) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToasUtil.showLong(R.string.s_sharesuccess);
                }
            });
        }

        @Override
        public void onError(UiError e) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToasUtil.showLong(R.string.s_sharefail);
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent; the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragmentleft_layotu, null);
        mContext = getActivity();
        view.findViewById(R.id.layout_weixin).setOnClickListener(this);
        view.findViewById(R.id.layout_weixinfriend).setOnClickListener(this);
        view.findViewById(R.id.layout_QQ).setOnClickListener(this);
        view.findViewById(R.id.layout_qzone).setOnClickListener(this);
        view.findViewById(R.id.layout_sina).setOnClickListener(this);
        return view;
    }

    /**
     * Called by the host to supply the page's share data. The values are stored as given and only
     * resolved to fallbacks later, in getShareContent.
     */
    public void setShareData(String imageUrl, String title, String content, String url) {
        mImageUrl = imageUrl;
        mTitle = title;
        mContent = content;
        mShareUrl = url;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // This guard runs before every target, so nothing is shared until setShareData has
        // supplied a non-null URL.
        if (mShareUrl == null) {
            ToasUtil.showLong("暂无法分享");
            return;
        }
        switch (v.getId()) {
            case R.id.layout_weixin:// 微信
                // WeChat targets go through image loading first, because the share needs a bitmap
                // rather than a URL.
                loadImageToShare(R.id.layout_weixin);
                break;
            case R.id.layout_weixinfriend:// 朋友圈
                // 微信支持朋友圈分享的最低SDK版本
                if (WXApiUtil.getIntance(mContext).getWxApi().getWXAppSupportAPI() < 553779201) {
                    ToasUtil.showLong("当前微信版本不支持朋友圈分享");
                    return;
                }
                loadImageToShare(R.id.layout_weixinfriend);
                break;
            case R.id.layout_QQ:// QQ
                // QQ and Qzone take the ShareContent as built; the image is passed as a URL string
                // and is not loaded here.
                QQShareUtil.getInstance(mContext).shareToQQ(getShareContent(), listener);
                break;
            case R.id.layout_qzone:// 空间
                QQShareUtil.getInstance(mContext).shareToQzone(getShareContent(), listener);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh ShareContent on each call. The title is always the app name; the subtitle and
     * content fall back to the app name when null. For example, mTitle null and mContent "x" give
     * subtitle = app name and content = "x". The launcher icon is always set as img, and imageUrl
     * is set only when present.
     */
    private ShareContent getShareContent() {
        ShareContent shareContent = new ShareContent();
        shareContent.setTitle(getResources().getString(R.string.app_name));
        if (mTitle == null)
            shareContent.setSubTitle(getResources().getString(R.string.app_name));
        else
            shareContent.setSubTitle(mTitle);

        if (mContent == null)
            shareContent.setContent(getResources().getString(R.string.app_name));
        else
            shareContent.setContent(mContent);
        shareContent.setImg(R.mipmap.ic_launcher);
        if (mImageUrl != null) {
            shareContent.setImageUrl(mImageUrl);
        }
        shareContent.setShareUrl(mShareUrl);
        return shareContent;
    }

    /**
     * Loads mImageUrl into a throwaway ImageView only to get a bitmap, then shares from the loader
     * callback. id picks shareToWX for layout_weixin or shareToWXS for layout_weixinfriend.
     */
    private void loadImageToShare(final int id) {
        final ShareContent content = getShareContent();
        ImageUtil.getInstance().displayImageWithListener(new ImageView(mContext), mImageUrl, new
                ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed load reuses the completion path with a null bitmap, so the share still
                // goes out, just without an image.
                onLoadingComplete(imageUri, view, null);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                content.setBitmap(loadedImage);
                if (id == R.id.layout_weixin)
                    WXApiUtil.getIntance(mContext).shareToWX(content);
                else if (id == R.id.layout_weixinfriend)
                    WXApiUtil.getIntance(mContext).shareToWXS(content);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

}
