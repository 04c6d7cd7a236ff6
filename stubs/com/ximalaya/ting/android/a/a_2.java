// Stand-in for the Ximalaya open SDK's download manager builder (the SDK ships it under this obfuscated name):
// it keeps the settings the app gives (threads, space, timeouts, order, retries, progress span, tracker, save path).
package com.ximalaya.ting.android.a;

import android.content.Context;

import com.ximalaya.ting.android.sdkdownloader.http.app.RequestTracker;

public class a_2 {
    private static a_2 current;
    private final Context context;
    private int maxThreads;
    private long maxSpace;
    private int connectTimeout;
    private int readTimeout;
    private boolean fifo;
    private int maxRetries;
    private int progressSpan;
    private RequestTracker tracker;
    private String savePath;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    public a_2 a(int maxThreads) { this.maxThreads = maxThreads; return this; }
    public a_2 a(long maxSpace) { this.maxSpace = maxSpace; return this; }
    public a_2 b(int connectTimeout) { this.connectTimeout = connectTimeout; return this; }
    public a_2 c(int readTimeout) { this.readTimeout = readTimeout; return this; }
    public a_2 a(boolean fifo) { this.fifo = fifo; return this; }
    public a_2 d(int maxRetries) { this.maxRetries = maxRetries; return this; }
    public a_2 e(int progressSpan) { this.progressSpan = progressSpan; return this; }
    public a_2 a(RequestTracker tracker) { this.tracker = tracker; return this; }
    public a_2 a(String savePath) { this.savePath = savePath; return this; }

    /** Creates the manager: the last one built is the one in use. */
    public a_2 a() {
        current = this;
        return this;
    }
}
