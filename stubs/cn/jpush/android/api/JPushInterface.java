package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the JPush client SDK, whose push service can't be had here: init registers at once
 * and tells the app's receivers its registration id, as the SDK does; it keeps the tags that the
 * app sets locally, and sends nothing.
 */
public class JPushInterface {
    private static final Set<String> tags = new LinkedHashSet<String>();

    public static void init(Context context) {
        context.sendBroadcast(new android.content.Intent("cn.jpush.android.intent.REGISTRATION").setPackage(context.getPackageName())
                .putExtra("cn.jpush.android.REGISTRATION_ID", java.util.UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString()));
    }

    public static synchronized void addTags(Context context, int sequence, Set<String> added) {
        tags.addAll(added);
    }

    public static synchronized void deleteTags(Context context, int sequence, Set<String> removed) {
        tags.removeAll(removed);
    }
}
