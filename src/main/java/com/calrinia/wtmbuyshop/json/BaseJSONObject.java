/*
 * Fields common to every server reply; HttpClient's handler reads getSuccess and getErrorType by
 * reflection to choose its success route.
 */
package com.calrinia.wtmbuyshop.json;

import java.io.Serializable;

public class BaseJSONObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private Boolean success;
	private String remark;
	/**
	 * The default is kept when the key is absent, so isNeedLogin and the handler's toString call
	 * do not meet null in that case.
	 */
	private String errorType = "none";

	public Boolean getSuccess() {
		return success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getErrorType() {
		return errorType;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}
	
	public boolean isNeedLogin() {
		// Example: errorType "noLogin" with a remark containing "重新登" gives true; a null remark
		// always gives false.
		return (errorType.equals("noLogin")&&remark!=null&&remark.contains("重新登"))||(errorType.equals("other")&&remark!=null&&remark.contains("您还未登录"));
	}
}
