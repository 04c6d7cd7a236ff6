/*
 * Builds and posts notifications for incoming messages, choosing sound behaviour per message type
 * and device model from settings in ProfileStore keyed by uid. sendNotification picks an id that
 * cycles through 0 to 9. On API 26 and above it registers channel_1 and calls buildNotification;
 * below that it calls buildCompatNotification. Both builders return null when the login flag for
 * uid is false, and in that case nothing is posted. Some message types get a packaged sound on a
 * per-sound channel made by createSoundChannel; others follow a mute or default setting.
 */
package com.sylato.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.velbevo.ysee.R;

/**
 * Extending ContextWrapper gives this class getSystemService, getPackageName and getResources from
 * the wrapped context.
 */
public class NotificationHelper extends ContextWrapper {

    /**
     * Written by buildNotification. createChannel also reads it, but sendNotification calls
     * createChannel first, so it sees the value from the previous build (0 on the first call).
     */
    private int voiceType;

    /**
     * Static, so the id sequence is shared by all instances; once the int overflows it turns
     * negative and ids fall between -9 and 0.
     */
    private static int notifyCounter = 0;

    private NotificationManager notificationManager;

    /**
     * Private and never reassigned, so every setColor call receives 0.
     */
    private int color = 0;
    /**
     * Appended to every ProfileStore key, which keeps the login flag and sound settings separate
     * per uid.
     */
    public String uid;

    public NotificationHelper(Context context, String uid) {
        super(context);
        this.uid = uid;
    }


    /**
     * On every path the channel registered is channel_1 with high importance; the builders start
     * from this id before any switch to a sound channel.
     */
    public void createChannel() {
        NotificationChannel notificationChannel;
        if (DeviceFeatureFlags.isModel58()) {
            notificationChannel = new NotificationChannel("channel_1", "Notification", NotificationManager.IMPORTANCE_HIGH);
        } else {
            if (voiceType == 3) {
                 notificationChannel = new NotificationChannel("channel_2", "Notification", NotificationManager.IMPORTANCE_MIN);
            }
            notificationChannel = new NotificationChannel("channel_1", "Notification", NotificationManager.IMPORTANCE_HIGH);

        }
        // Requires API 26; sendNotification calls this only on that path.
        getNotificationManager().createNotificationChannel(notificationChannel);
    }

    /**
     * Looks up the system service once and reuses it afterwards.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Android keeps the original sound of an existing channel id, so each distinct sound needs its
     * own id: channel_2 is silent and channels 3, 4 and 5 each carry one packaged sound. The id is
     * returned so it can feed setChannelId directly.
     */
    private String createSoundChannel(String id, Uri sound) {
        NotificationChannel channel = new NotificationChannel(id, "Notification", NotificationManager.IMPORTANCE_HIGH);
        channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        getNotificationManager().createNotificationChannel(channel);
        return id;
    }


    public  Notification.Builder buildNotification(String title, String message, PendingIntent pendingIntent, int msgType) {
        // Until the user is logged in for this uid, no notification is built.
        Boolean flag_loginsuccess = ProfileStore.getInstance().getBoolean("IS_LOGIN_SUCCESS" + uid);
        if (!flag_loginsuccess)
            return null;

        Uri ringUri = null;
        Notification.Builder builder = null;
        // Four message types on three device model groups take the per-sound-channel path; every
        // other combination falls through to the branches below.
        if ((msgType == 44 ||
                msgType == 60 ||
                msgType == 51 ||
                msgType == 52) &&
                (DeviceFeatureFlags.isModelSetG() || DeviceFeatureFlags.isModelSetQ() || DeviceFeatureFlags.isModel58())) {
            voiceType = ProfileStore.getInstance().getInt("PIR_VOICE" + uid);
            // A setting of 1 picks one packaged sound and any other value picks a second; both are
            // addressed by numeric resource id in an android.resource URI.
            ringUri = voiceType == 1 ? Uri.parse("android.resource://" + getPackageName() + "/2131099651") : Uri.parse("android.resource://" + getPackageName() + "/2131099666");
            //设置Notification
            builder = new Notification.Builder(getApplicationContext(), "channel_1")
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.icon_144)
                    .setColor(color)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_144))
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_HIGH);
            // On this model the notification itself is silent. The default notification ringtone
            // plays immediately, at build time rather than when the notification is posted, and
            // the builder stays on channel_1.
            if (DeviceFeatureFlags.isModel58()) {
                builder.setSound(null);
                Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                RingtoneManager.getRingtone(getApplicationContext(), defaultUri).play();
            } else if (voiceType == 3) {
                // Setting 3 means silent, so the notification moves to channel_2, which has no
                // sound.
                builder.setVibrate(null);
                builder.setSound(null);
                builder.setChannelId(createSoundChannel("channel_2", null));
            } else {
                // For example, setting 1 gives channel_3 with the first sound, and setting 2 gives
                // channel_4 with the second.
                builder.setSound(ringUri);
                builder.setChannelId(createSoundChannel(voiceType == 1 ? "channel_3" : "channel_4", ringUri));
            }
        } else if (msgType == 56 && (DeviceFeatureFlags.isModelSetG() || DeviceFeatureFlags.isModelSetQ())) {
            // This branch uses a single sound on channel_5 and does not call setAutoCancel, so
            // tapping the notification does not dismiss it.
            voiceType = ProfileStore.getInstance().getInt("PIR_VOICE" + uid);
            ringUri = Uri.parse("android.resource://" + getPackageName() + "/2131099668");
            //设置Notification
            builder = new Notification.Builder(getApplicationContext(), "channel_1")
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.icon_144)
                    .setColor(color)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_144))
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_HIGH);
            if (voiceType == 3) {
                builder.setVibrate(null);
                builder.setSound(null);
                builder.setChannelId(createSoundChannel("channel_2", null));
            } else {
                builder.setSound(ringUri);
                builder.setChannelId(createSoundChannel("channel_5", ringUri));
            }
        } else {
            // In the general branch, MESSAGETYPE_VOICE 2 mutes; otherwise type 44 uses the
            // packaged sound and every other type uses the system defaults.
            int msgTypeVoice = ProfileStore.getInstance().getInt("MESSAGETYPE_VOICE" + uid);
            ringUri = Uri.parse("android.resource://" + getPackageName() + "/2131099651");
            //设置Notification
            builder = new Notification.Builder(getApplicationContext(), "channel_1")
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.icon_144)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_144))
                    .setColor(color)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_HIGH);
            if (msgTypeVoice == 2) {
                builder.setVibrate(null);
                builder.setSound(null);

            } else {  //有声音
                if (msgType != 44) {
                    builder.setDefaults(Notification.DEFAULT_ALL);
                } else {
                    builder.setSound(ringUri);
                }
            }
            // On this model the choice above is overridden: defaults and the default notification
            // sound apply even when muting was selected.
            if (DeviceFeatureFlags.isModel58()) {
                builder.setDefaults(Notification.DEFAULT_ALL);
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
        }
        return builder;
    }

    /**
     * Pre-API-26 counterpart without channels; type 56 has no branch of its own here and falls
     * into the general branch.
     */
    public NotificationCompat.Builder buildCompatNotification(String title, String message, PendingIntent
            pendingIntent, int msgType) {
        Boolean flag_loginsuccess = ProfileStore.getInstance().getBoolean("IS_LOGIN_SUCCESS" + uid);
        if (!flag_loginsuccess) return null;

        Uri ringUri = null;
        NotificationCompat.Builder builder = null;
        if ((msgType == 44 ||
                msgType == 60 ||
                msgType == 51 ||
                msgType == 52) &&
                (DeviceFeatureFlags.isModelSetG() || DeviceFeatureFlags.isModelSetQ() || DeviceFeatureFlags.isModel58())) {
            // A local variable here, so the voiceType field is left untouched on this path.
            int voiceType = ProfileStore.getInstance().getInt("PIR_VOICE" + uid);
            ringUri = voiceType == 1 ? Uri.parse("android.resource://" + getPackageName() + "/2131099651") :
                    Uri.parse("android.resource://" + getPackageName() + "/2131099666");
            //设置Notification
            builder = new NotificationCompat.Builder(getApplicationContext())
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.icon_144)
                    .setAutoCancel(true)
                    .setColor(color)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_HIGH);
            // As in buildNotification, the ringtone plays as soon as the builder is made.
            if (DeviceFeatureFlags.isModel58()) {
                builder.setSound(null);
                Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                RingtoneManager.getRingtone(getApplicationContext(), defaultUri).play();
            } else if (voiceType == 3) {
                builder.setVibrate(null);
                builder.setSound(null);
            } else {
                builder.setSound(ringUri);
            }
        } else {

            // The builder in this branch sets no large icon and no visibility, unlike the first
            // branch.
            int msgTypeVoice = ProfileStore.getInstance().getInt("MESSAGETYPE_VOICE" + uid);
            ringUri = Uri.parse("android.resource://" + getPackageName() + "/2131099651");
            //设置Notification
            builder = new NotificationCompat.Builder(getApplicationContext())
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.icon_144)
                    .setContentIntent(pendingIntent)
                    .setColor(color)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_HIGH);
            if (msgTypeVoice == 2) {
                builder.setVibrate(null);
                builder.setSound(null);

            } else {  //有声音
                if (msgType != 44) {
                    builder.setDefaults(Notification.DEFAULT_ALL);
                } else {
                    builder.setSound(ringUri);
                }
            }
            if (DeviceFeatureFlags.isModel58()) {
                builder.setDefaults(Notification.DEFAULT_ALL);
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
        }
        return builder;
    }


    /**
     * Posts nothing when the builder returned null, for example when the user is logged out.
     */
    public void sendNotification(String title, String message, PendingIntent pendingIntent, int msgType) {

        // For example, the thirteenth call (counter 12) gets id 2 and replaces the notification
        // that the third call posted.
        int idS = (notifyCounter++) % 10;
        AppLog.logErrorAt("mNotificationNum", "sendNotification  onReceivePassThroughMessage is called. " + "idS:" + idS);


        // Notification channels exist only from API 26, so only that path registers one before
        // building.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
            Notification.Builder builder = buildNotification(title, message, pendingIntent, msgType);
            Notification notification = builder == null ? null : builder.build();
            if (notification != null)
                getNotificationManager().notify(idS, notification);
        } else {
            NotificationCompat.Builder builder = buildCompatNotification(title, message, pendingIntent, msgType);
            Notification notification = builder == null ? null : builder.build();
            if (notification != null)
                getNotificationManager().notify(idS, notification);
        }
    }


}
