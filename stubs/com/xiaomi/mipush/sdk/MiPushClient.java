package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Xiaomi push client SDK, whose push service can't be had here: it keeps the
 * user accounts locally; registering, resuming and the accept time have no service to reach.
 */
public class MiPushClient {
    private static final List<String> accounts = new ArrayList<String>();

    public static synchronized void registerPush(Context context, String id, String key) {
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

    public static synchronized void resumePush(Context context, String category) {
    }

    public static synchronized void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
    }
}
