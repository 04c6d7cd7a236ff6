/*
 * Subclass of the Xiaomi push SDK's PushMessageReceiver that overrides nothing and holds only a
 * log tag and a null DatabaseHelper.
 */
package com.baidu.push;

import com.sylato.database.DatabaseHelper;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MyPushMessageReceiver extends PushMessageReceiver {
    public static final String TAG = "MyPushMessageReceiver";
    private DatabaseHelper messageHandler = null;
}
