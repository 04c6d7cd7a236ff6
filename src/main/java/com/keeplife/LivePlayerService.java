/*
 * Foreground service whose only work is to show a low-importance notification titled with the app
 * name, so that the system keeps the process alive. The static isRunning flag mirrors its create
 * and destroy lifecycle for callers.
 */
package com.keeplife;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.velbevo.ysee.R;

/**
 * Foreground service that keeps the app's process alive while it runs in the background. The main
 * screen starts it once; isRunning tells whether it is up. Started with startForegroundService, it
 * must call startForeground promptly, with the text of the "Foreground" extra.
 */
public class LivePlayerService extends Service {

    public static boolean isRunning;
    private static final int NOTIFICATION_ID = 1515;
    private static final String CHANNEL_ID = "keep_live";

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent. The text is
        // therefore optional, and without it the notification shows only the title.
        String text = intent == null ? null : intent.getStringExtra("Foreground");
        Notification.Builder builder;
        // From Android 8.0 a notification needs a channel. Creating a channel with an existing id
        // again is allowed, so this runs on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setContentTitle(getString(R.string.app_name)).setSmallIcon(R.drawable.icon_144);
        if (text != null) {
            builder.setContentText(text);
        }
        // Called on every start command, including restarts, so the service reaches the foreground
        // within the time the system allows after startForegroundService.
        startForeground(NOTIFICATION_ID, builder.build());
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
