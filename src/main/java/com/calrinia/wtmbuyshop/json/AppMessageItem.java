/*
 * Read-only, Serializable record of one pushed message with id, link, text and push time, all
 * strings; with no setters, the fields are filled only by reflection or deserialization.
 */
package com.calrinia.wtmbuyshop.json;

import java.io.Serializable;

public class AppMessageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String url;

	private String message;

	/**
	 * 推送时间（毫秒）
	 */
	private String push_time;

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getMessage() {
		return message;
	}

	public String getPush_time() {
		return push_time;
	}
}
