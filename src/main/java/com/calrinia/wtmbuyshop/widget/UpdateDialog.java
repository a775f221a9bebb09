/*
 * An update prompt dialog like CallDialog with two more fields, version name and APK size. The
 * constructor applies MyDialogStyle, drops the window title, inflates update_dialog and caches the
 * six views. Every setter then changes one view's text or attaches a click listener to a button.
 * Outside touches dismiss it, and neither button closes it unless the caller's listener does.
 */
package com.calrinia.wtmbuyshop.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calrinia.mizhe.R;

public class UpdateDialog extends Dialog {
	private TextView tv_message;
	private TextView btn_sure;
	private TextView btn_cancle;
	private TextView tv_title;
	private TextView mTvVersionName;
	private TextView mTvApkSize;

	public UpdateDialog(Context context) {
		super(context, R.style.MyDialogStyle);
		init();
	}

	private void init() {
		// Has to come before setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_dialog);
		setCanceledOnTouchOutside(true);
		tv_message = (TextView) findViewById(R.id.tv_message_content);
		btn_sure = (TextView) findViewById(R.id.tv_message_sure);
		mTvVersionName = (TextView) findViewById(R.id.tv_versionName);
		mTvApkSize = (TextView) findViewById(R.id.tv_apksize);
		btn_cancle = (TextView) findViewById(R.id.tv_message_cancle);
		tv_title = (TextView) findViewById(R.id.tv_message_title);
	}

	/**
	 * Text is shown as given; no prefix or formatting is added here.
	 */
	public void setVersionName(String versionName) {
		mTvVersionName.setText(versionName);
	}

	/**
	 * The size string goes in unchanged, so callers must format units themselves.
	 */
	public void setApkSize(String apkSize) {
		mTvApkSize.setText(apkSize);
	}

	/**
	 * This String overload writes to the layout title view, since the window title was removed in
	 * init.
	 */
	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setCancelText(String cancel) {
		btn_cancle.setText(cancel);
	}

	public void setSureText(String sure) {
		btn_sure.setText(sure);
	}

	public void setMessage(String message) {
		tv_message.setText(message);
	}

	public void setOnConfirmClickListener(View.OnClickListener btnClickListener) {
		btn_sure.setOnClickListener(btnClickListener);
	}

	public void setOnCancelClickListener(View.OnClickListener btnClickListener) {
		btn_cancle.setOnClickListener(btnClickListener);
	}

}
