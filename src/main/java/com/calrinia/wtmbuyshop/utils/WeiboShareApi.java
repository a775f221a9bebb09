/*
 * Wraps the Sina Weibo share SDK to send a web page card built from a ShareContent. Each
 * getInstance call makes a fresh wrapper whose IWeiboShareAPI is created with the app id from
 * ShopPropertiesUtils. Callers then run registerApp, which registers only when the Weibo app is
 * installed, and shareToWeibo, which puts the WebpageObject from getWebpageObj into a WeiboMessage
 * and sends it. The stored Activity supplies resources for the launcher-icon fallback thumbnail.
 */
package com.calrinia.wtmbuyshop.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.calrinia.mizhe.R;
import com.calrinia.wtmbuyshop.model.ShareContent;

public class WeiboShareApi {

	private Activity mContext;
	private static WeiboShareApi instance;
	
	private IWeiboShareAPI mWeiboShareAPI = null;

	private WeiboShareApi(Activity context) {
		mContext = context;
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context,
				ShopPropertiesUtils.getInstance(context).getAppId_Sina());

	}

	/**
	 * Every call builds a new wrapper and replaces the stored one, so the static field only holds
	 * the latest.
	 */
	public static WeiboShareApi getInstance(Activity context) {
		instance = new WeiboShareApi(context);
		return instance;
	}

	/**
	 * Only later resource lookups and a lazily created API see the new activity; the current
	 * mWeiboShareAPI keeps the one it was made with.
	 */
	public void setActivity(Activity activity) {
		this.mContext = activity;
	}

	public IWeiboShareAPI getWeiboShareApi() {
		if (mWeiboShareAPI == null) {
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext,
					ShopPropertiesUtils.getInstance(mContext).getAppId_Sina());
		}
		return mWeiboShareAPI;
	}

	/**
	 * 注册移动微博应用到weibosdk
	 */
	public boolean registerApp() {
		// Stays false when Weibo is not installed or the SDK throws; exceptions are printed and
		// swallowed.
		boolean bResult = false;

		try {
			boolean bInstalled = mWeiboShareAPI.isWeiboAppInstalled();
			if (bInstalled) {
				bResult = mWeiboShareAPI.registerApp();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return bResult;
	}

	/**
	 * 分享到微博
	 * 
	 * @param content
	 */
	public void shareToWeibo(ShareContent content) {
		WeiboMessage weiboMessage = new WeiboMessage();
		// The message carries only the web page object, with no separate text or image object.
		weiboMessage.mediaObject = getWebpageObj(content);

		// 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		// The loading dialog is hidden before sending because sendRequest leaves the app for the
		// Weibo share screen.
		LoadingUtil.hideWeiXinLoadingDialog();
		// 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(request);
	}

	/**
	 * Always returns the fixed text and ignores the content argument.
	 */
	private TextObject getTextObj(ShareContent content) {
		TextObject textObject = new TextObject();
		textObject.text = "分享到微博";
		return textObject;
	}

	/**
	 * With no bitmap in content, the launcher icon is used as the image.
	 */
	private ImageObject getImageObj(ShareContent content) {
		ImageObject imageObject = new ImageObject();
		Bitmap bmp = content.getBitmap();
		if (bmp == null) {
			bmp = BitmapFactory.decodeResource(mContext.getResources(),
					R.mipmap.ic_launcher);
		}
		imageObject.setImageObject(bmp);
		return imageObject;
	}

	private WebpageObject getWebpageObj(ShareContent content) {
		WebpageObject mediaObject = new WebpageObject();

		// Each web page object gets a fresh GUID as its identifier.
		mediaObject.identify = Utility.generateGUID();
		// The subtitle is the card title, as in the WeChat share; the plain title only goes into
		// defaultText.
		mediaObject.title = content.getSubTitle();
		mediaObject.description = content.getContent();

		// 设置缩略图，没有图片时使用应用图标
		Bitmap bmp = content.getBitmap();
		if (bmp == null) {
			bmp = BitmapFactory.decodeResource(mContext.getResources(),
					R.mipmap.ic_launcher);
		}
		mediaObject.setThumbImage(bmp);
		mediaObject.actionUrl = content.getShareUrl();
		mediaObject.defaultText = content.getTitle();

		return mediaObject;
	}
}
