package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Xiaomi push client SDK, whose push service can't be had here: it keeps the
 * user accounts locally; registering answers with a registration id at once, through the app's
 * receiver as the SDK does; resuming and the accept time have no service to reach.
 */
public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    private static final List<String> accounts = new ArrayList<String>();

    /**
     * Answers at once with a UUID made from the package name and app id, not with an id issued by
     * the push service.
     */
    public static synchronized void registerPush(Context context, String id, String key) {
        List<String> args = new ArrayList<String>();
        args.add(java.util.UUID.nameUUIDFromBytes((context.getPackageName() + id).getBytes()).toString());
        context.sendBroadcast(new android.content.Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_COMMAND, new MiPushCommandMessage(COMMAND_REGISTER, args, 0, "")));
    }

    public static synchronized void setUserAccount(Context context, String account, String category) {
        if (!accounts.contains(account))
            accounts.add(account);
    }

    public static synchronized void unsetUserAccount(Context context, String account, String category) {
        accounts.remove(account);
    }

    public static synchronized List<String> getAllUserAccount(Context context) {
        return new ArrayList<String>(accounts);
    }

    /**
     * Does nothing here, as does setAcceptTime below.
     */
    public static synchronized void resumePush(Context context, String category) {
    }

    public static synchronized void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
    }
}
