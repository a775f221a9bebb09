/*
 * Reply holding two logout timeouts along with the success and error fields from BaseJSONObject;
 * Gson fills the fields by their JSON names.
 */
package com.calrinia.wtmbuyshop.json;

public class AppLoginOutTime extends BaseJSONObject{
	/**
	 * 无触屏状态的退出时间
	 */
	private int app_no_touch_time;

	/**
	 * 后台退出时间
	 */
	private int app_outline_time;

	public int getApp_no_touch_time() {
		return app_no_touch_time;
	}

	public void setApp_no_touch_time(int app_no_touch_time) {
		this.app_no_touch_time = app_no_touch_time;
	}

	public int getApp_outline_time() {
		return app_outline_time;
	}

	public void setApp_outline_time(int app_outline_time) {
		this.app_outline_time = app_outline_time;
	}
}
