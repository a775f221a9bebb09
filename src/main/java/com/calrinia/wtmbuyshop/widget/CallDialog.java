/*
 * A confirm/cancel message dialog: the constructor applies MyDialogStyle, drops the window title,
 * inflates message_dialog and caches its title, message and two button views. The setters only
 * change their text or attach click listeners. Touching outside dismisses it, and the buttons have
 * no listener until callers set one, so any dismiss on click is up to them.
 */
package com.calrinia.wtmbuyshop.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calrinia.mizhe.R;

public class CallDialog extends Dialog {
	private TextView tv_message;
	private TextView btn_sure;
	private TextView btn_cancle;
	private TextView tv_title;

	public CallDialog(Context context) {
		super(context, R.style.MyDialogStyle);
		init();
	}

	private void init() {
		// Must run before setContentView; Android throws if a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_dialog);
		setCanceledOnTouchOutside(true);
		tv_message = (TextView) findViewById(R.id.tv_message_content);
		btn_sure = (TextView) findViewById(R.id.tv_message_sure);
		btn_cancle = (TextView) findViewById(R.id.tv_message_cancle);
		tv_title = (TextView) findViewById(R.id.tv_message_title);
	}

	/**
	 * This String overload writes to the layout's title view, not the window title that init
	 * removed.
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
