package com.calrinia.wtmbuyshop.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {

	// The activity that registered this receiver: not every host hands it on as the context.
	private final Activity mActivity;

	public MyReceiver(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Any broadcast delivered here finishes the held activity, whatever the intent's action.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		mActivity.finish();
	}

}
