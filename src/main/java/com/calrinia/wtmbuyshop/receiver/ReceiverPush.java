/*
 * Handles the broadcast for a clicked push notification; other actions are ignored. It takes the
 * PushModel extra and opens WebActivity with that model and a "flag" extra of FLAG_FROM_PUSH (2).
 */
package com.calrinia.wtmbuyshop.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calrinia.wtmbuyshop.Constant;
import com.calrinia.wtmbuyshop.WebActivity;
import com.calrinia.wtmbuyshop.model.PushModel;

public class ReceiverPush extends BroadcastReceiver {

    public static final int FLAG_FROM_PUSH = 2;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Constant.PUSH_RECEIVER_CLICK)) {

            PushModel item = (PushModel) intent.getSerializableExtra("PushModel");
            Intent jump = new Intent(context, WebActivity.class);
            // NEW_TASK is needed to start an activity from a receiver's context, and combined with
            // CLEAR_TASK it wipes the existing task so that WebActivity becomes its root.
            jump.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            jump.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            jump.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            jump.putExtra("PushModel", item);
            jump.putExtra("flag", FLAG_FROM_PUSH);
            context.startActivity(jump);
        }
    }
}
