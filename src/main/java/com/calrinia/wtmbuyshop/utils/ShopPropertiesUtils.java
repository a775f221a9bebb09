/*
 * Loads the shop configuration from the raw properties resource R.raw.mizhe and keeps it in a
 * lazily created static instance: the QQ, WeiXin and Sina app ids, the shop id and a share
 * subtitle. The first caller's context does the load. Later calls return the same values whatever
 * context they pass.
 */
package com.calrinia.wtmbuyshop.utils;

import android.content.Context;

import com.calrinia.mizhe.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ShopPropertiesUtils {
	private static ShopPropertiesUtils instance = null;
	private String mAppId_QQ;
	private String mAppId_WeiXin;
	private String mAppId_Sina;
	private String mShopId;

	public String getShare_SubTitle() {
		return mShare_SubTitle;
	}

	private String mShare_SubTitle;

	private ShopPropertiesUtils(Context context) {
		getConfig_properties(context, R.raw.mizhe);
	}

	public static ShopPropertiesUtils getInstance(Context context) {
		if (instance == null) {
			instance = new ShopPropertiesUtils(context);
		}
		return instance;
	}

	private Properties getConfig_properties(Context context, int raw) {
		InputStream in = context.getResources().openRawResource(raw);
		Properties props = new Properties();
		// Any failure while loading is printed and swallowed, which leaves the fields that were
		// not yet set as null; the stream is closed in finally either way. A key that is absent
		// from the file also yields null.
		try {
			props.load(in);
			mAppId_QQ = props.getProperty("APPID_QQ");
			mAppId_WeiXin = props.getProperty("APPID_WEIXIN");
			mAppId_Sina = props.getProperty("APPID_SINA");
			mShopId = props.getProperty("shopId");
			mShare_SubTitle = props.getProperty("SHARE_SUBTITLE");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return props;
	}

	public String getAppId_QQ() {
		return mAppId_QQ;
	}

	public String getAppId_Sina() {
		return mAppId_Sina;
	}

	public String getAppId_WeiXin() {
		return mAppId_WeiXin;
	}

	public String getShopId() {
		return mShopId;
	}

}
