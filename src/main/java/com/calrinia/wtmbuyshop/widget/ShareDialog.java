/*
 * A bottom share sheet with the weixin, weixinfriend, QQ, qzone and sina rows and a cancel button.
 * init inflates layout_share_window, caches each row, then docks the window to the screen bottom
 * at full width with the PopupMenuAnimation2 animation. The dialog does no sharing itself: each
 * setter only attaches the caller's click listener to one row, so a tapped row with no listener
 * does nothing. Touching outside the sheet dismisses it.
 */
package com.calrinia.wtmbuyshop.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calrinia.mizhe.R;

public class ShareDialog extends Dialog {
	private RelativeLayout layoutWeixin;
	private RelativeLayout layoutWeixinFriends;
	private RelativeLayout layoutQQ;
	private RelativeLayout layoutQzone;
	private RelativeLayout layoutSina;
	private Button btnCancel;

	public ShareDialog(Context context) {
		super(context, R.style.sharedialogStyle);
		init();
	}

	private void init() {
		setContentView(R.layout.layout_share_window);
		// Outside touches cancel, so callers get no listener call when the sheet is closed this
		// way.
		this.setCanceledOnTouchOutside(true);
		layoutWeixin = (RelativeLayout) findViewById(R.id.layout_weixin);
		layoutWeixinFriends = (RelativeLayout) findViewById(R.id.layout_weixinfriend);
		layoutQQ = (RelativeLayout) findViewById(R.id.layout_QQ);
		layoutQzone = (RelativeLayout) findViewById(R.id.layout_qzone);
		layoutSina = (RelativeLayout) findViewById(R.id.layout_sina);
		btnCancel = (Button) findViewById(R.id.btn_share_cancel);
		// Window settings follow setContentView so they apply to the inflated sheet.
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.PopupMenuAnimation2);
		WindowManager.LayoutParams wl = window.getAttributes();
		// MATCH_PARENT width with WRAP_CONTENT height spans the screen and is only as tall as the
		// rows.
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
	}

	public void setOnWeixinClickListener(View.OnClickListener listener) {
		layoutWeixin.setOnClickListener(listener);
	}

	public void setOnWeixinFriendClickListener(View.OnClickListener listener) {
		layoutWeixinFriends.setOnClickListener(listener);
	}

	public void setOnQQClickListener(View.OnClickListener listener) {
		layoutQQ.setOnClickListener(listener);
	}

	public void setOnQzoneClickListener(View.OnClickListener listener) {
		layoutQzone.setOnClickListener(listener);
	}

	public void setOnSinaClickListener(View.OnClickListener listener) {
		layoutSina.setOnClickListener(listener);
	}

	/**
	 * Cancel does not dismiss by itself; the given listener has to call dismiss.
	 */
	public void setOnCancelClickListener(View.OnClickListener listener) {
		btnCancel.setOnClickListener(listener);
	}
}
