/*
 * Read-only result of an update check, on top of BaseJSONObject: download address, latest version,
 * package size and notes, all strings, filled only by reflection or deserialization since no
 * setters exist.
 */
package com.calrinia.wtmbuyshop.json;

public class AppUpdate extends BaseJSONObject {

	private static final long serialVersionUID = 1L;

	/**
	 * 安装包下载地址
	 */
	private String url;

	/**
	 * 最新版本号
	 */
	private String version;

	/**
	 * 安装包大小
	 */
	private String size;

	/**
	 * 升级说明
	 */
	private String versionDescription;

	public String getUrl() {
		return url;
	}

	public String getVersion() {
		return version;
	}

	public String getSize() {
		return size;
	}

	public String getVersionDescription() {
		return versionDescription;
	}
}
