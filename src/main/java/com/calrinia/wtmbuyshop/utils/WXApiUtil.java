/*
 * Wraps the WeChat SDK so the app can share a web page link, with a title, description and
 * optional thumbnail, either to one chat or to the timeline. One shared instance, made on the
 * first getIntance call, creates and registers the IWXAPI with the app id from
 * ShopPropertiesUtils. Both share methods build a SendMessageToWX.Req from setShareContent and
 * buildTransaction and send it through that API. setWXEventHandler feeds an incoming Intent to the
 * same API so its callbacks reach the given handler.
 */
package com.calrinia.wtmbuyshop.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.calrinia.mizhe.R;
import com.calrinia.wtmbuyshop.model.ShareContent;

public class WXApiUtil {
	private Context mContext;
	private IWXAPI wxApi;
	
	/**
	 * Process-wide instance; later getIntance calls return it and ignore the Context they pass.
	 */
	private static WXApiUtil instance;
	/**
	 * Edge in pixels of the square thumbnail; every bitmap is scaled to 150x150 whatever its
	 * aspect ratio.
	 */
	private static final int THUMB_SIZE = 150;

	/**
	 * Synchronized so two threads calling first at the same time cannot both construct and
	 * register an instance.
	 */
	public static synchronized WXApiUtil getIntance(Context context) {
		if (instance == null) {
			instance = new WXApiUtil(context);
		}
		return instance;
	}

	private WXApiUtil(Context context) {
		this.mContext = context;
		wxApi = WXAPIFactory.createWXAPI(context, ShopPropertiesUtils
				.getInstance(context).getAppId_WeiXin(), true);
		// Registration uses the same app id as creation and runs once per process, since the
		// constructor runs once.
		wxApi.registerApp(ShopPropertiesUtils.getInstance(context)
				.getAppId_WeiXin());
	}

	public IWXAPI getWxApi() {
		// The constructor always sets wxApi; if it is ever null, this creates a new API without
		// calling registerApp.
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(mContext, ShopPropertiesUtils
					.getInstance(mContext).getAppId_WeiXin(), true);
		}
		return wxApi;
	}

	/**
	 * 分享到微信好友
	 * 
	 * @param content
	 */
	public void shareToWX(ShareContent content) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is the tag followed by the millisecond clock, so two shares in the
		// same millisecond get the same id.
		req.transaction = this.buildTransaction("img");
		req.message = this.setShareContent(content);
		// WXSceneSession sends to a chat, while shareToWXS uses WXSceneTimeline with otherwise the
		// same message.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
	}

	/**
	 * 分享到微信朋友圈
	 * 
	 * @param content
	 */
	public void shareToWXS(ShareContent content) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = this.buildTransaction("webpage");
		req.message = this.setShareContent(content);
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	/**
	 * 注册一个微信事件监听器
	 * 
	 * @param intent
	 * @param eventHandler
	 */
	public void setWXEventHandler(Intent intent,
			IWXAPIEventHandler eventHandler) {
		// The SDK reads the result carried by the Intent and calls the matching method on
		// eventHandler.
		wxApi.handleIntent(intent, eventHandler);
	}

	@SuppressLint("NewApi")
	private WXMediaMessage setShareContent(ShareContent content) {
		// A null argument is replaced with app-name text and the launcher icon from
		// setDefaultContent.
		if (content == null) {
			content = setDefaultContent();
		}
		Bitmap bmp = content.getBitmap();
		// A ready bitmap wins over the resource id; an id of 0 means no image, so the message then
		// has no thumbnail.
		if (bmp == null && content.getImg() != 0) {
			bmp = BitmapFactory.decodeResource(mContext.getResources(),
					content.getImg());
		}
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = content.getShareUrl();
		WXMediaMessage msg = new WXMediaMessage(webPage);
		// The title shown is the subtitle, not getTitle(); the default content sets both to the
		// app name.
		msg.title = content.getSubTitle();
		msg.description = content.getContent();
		if (bmp != null) {
			// Scaling ignores aspect ratio: a 600x300 image becomes 150x150, stretched vertically.
			msg.setThumbImage(Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true));
		}
		return msg;
	}

	private String buildTransaction(String type) {
		// A null type yields just the millisecond count.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	private ShareContent setDefaultContent() {
		ShareContent content = new ShareContent();
		content.setTitle(mContext.getResources()
				.getString(R.string.app_name));
		// The subtitle copies the title because setShareContent shows the subtitle as the message
		// title.
		content.setSubTitle(content.getTitle());
		content.setContent(ShopPropertiesUtils.getInstance(mContext)
				.getShare_SubTitle());
		// No share URL is set here, so the page URL is whatever a new ShareContent returns from
		// getShareUrl.
		content.setImg(R.mipmap.ic_launcher);
		return content;
	}
}
