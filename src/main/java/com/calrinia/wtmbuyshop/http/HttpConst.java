/*
 * Request paths that HttpClient.connect appends to kServerAddress; kFileUpload is sent to a
 * separate host there.
 */
package com.calrinia.wtmbuyshop.http;

public class HttpConst {
	public static final String kShareRecord = "/loginReg/shareRecord.html";
	public static final String kSearchUpdate = "/appRecord/searchUpdate.html";
	public static final String kFileUpload = "/fileUpload/fileUpload.html";
	public static final String kLogin_outline_time = "/loginReg/login_outline_time.html";
	
	/**
	 * Each path starts with "/" and this base has no trailing slash, so joining them gives a
	 * single slash.
	 */
	public static final String kServerAddress = "http://www.mallapp.example/app";
}
