/*
 * Broadcast receiver whose onReceive body is empty, so every intent delivered to it is ignored;
 * the three key strings are fixed values.
 */
package com.baidu.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartBroadcastReceiver extends BroadcastReceiver {
    String reasonKey = "reason";
    String homeKey = "homekey";
    String recentAppsKey = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
