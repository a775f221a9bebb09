/*
 * JSON result of a head-image upload, giving only the uploaded image's address.
 */
package com.calrinia.wtmbuyshop.json;

public class AppHeadUpload extends BaseJSONObject {

	private static final long serialVersionUID = 1L;

	/**
	 * 上传后头像的地址
	 */
	private String url;

	public String getUrl() {
		return url;
	}
}
