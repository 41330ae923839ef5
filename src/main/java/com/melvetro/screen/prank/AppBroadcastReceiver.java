package com.melvetro.screen.prank;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the main activity whenever this receiver gets a broadcast, with the new-task flag, since a
 * receiver's context has no activity task to join.
 */
public class AppBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent activity = new Intent(context, BeeScreenMainActivity.class);
        activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activity);
    }
}
