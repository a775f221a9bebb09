/*
 * A bottom sheet for picking a head icon by camera or from photos. init inflates
 * choose_head_window, pins the window to the screen bottom at full width with the
 * PopupMenuAnimation2 animation and caches the title and both option views. Callers attach click
 * listeners to the options and can hide the camera one.
 */
package com.calrinia.wtmbuyshop.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calrinia.mizhe.R;

public class ChooseHeadIconDialog extends Dialog {
	private TextView tvTitle;
	private View camera;
	private View photo;

	public ChooseHeadIconDialog(Context context) {
		super(context, R.style.sharedialogStyle);
		init();
	}

	private void init() {
		setContentView(R.layout.choose_head_window);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		camera = findViewById(R.id.camera);
		photo = findViewById(R.id.photo);
		this.setCanceledOnTouchOutside(true);
		// Window attributes are read and written back after setContentView so the layout settles
		// into this size and position.
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.PopupMenuAnimation2);
		WindowManager.LayoutParams wl = window.getAttributes();
		// Full width with height wrapping the content makes it a sheet rising from the bottom
		// edge.
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);

	}

	/**
	 * This String overload sets the layout's tv_title rather than the dialog window title.
	 */
	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	/**
	 * v is a View visibility constant such as View.GONE, which also removes the row's space.
	 */
	public void setCameraVisible(int v) {
		camera.setVisibility(v);
	}

	public void setOnCameraClickListener(View.OnClickListener listener) {
		camera.setOnClickListener(listener);
	}

	public void setOnPhotoClickListener(View.OnClickListener listener) {
		photo.setOnClickListener(listener);
	}
}
