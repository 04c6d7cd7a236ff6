// Stand-in for the Ximalaya open SDK's download manager and its builder: the builder keeps the settings the app gives
// (threads, space, timeouts, order, retries, progress span, tracker, save path).
package com.ximalaya.ting.android.sdkdownloader;

import android.content.Context;

import com.ximalaya.ting.android.sdkdownloader.http.app.RequestTracker;

/**
 * Only holds the builder's settings; it has no download methods and starts no download, unlike the
 * SDK's manager.
 */
public class XmDownloadManager {
    private static XmDownloadManager current;
    private final Builder settings;

    private XmDownloadManager(Builder settings) {
        this.settings = settings;
    }

    public static Builder Builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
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

        private Builder(Context context) {
            this.context = context;
        }

        public Builder maxDownloadThread(int maxThreads) { this.maxThreads = maxThreads; return this; }
        public Builder maxSpaceSize(long maxSpace) { this.maxSpace = maxSpace; return this; }
        public Builder connectionTimeOut(int connectTimeout) { this.connectTimeout = connectTimeout; return this; }
        public Builder readTimeOut(int readTimeout) { this.readTimeout = readTimeout; return this; }
        public Builder fifo(boolean fifo) { this.fifo = fifo; return this; }
        public Builder maxRetryCount(int maxRetries) { this.maxRetries = maxRetries; return this; }
        public Builder progressCallBackMaxTimeSpan(int progressSpan) { this.progressSpan = progressSpan; return this; }
        public Builder requestTracker(RequestTracker tracker) { this.tracker = tracker; return this; }
        public Builder savePath(String savePath) { this.savePath = savePath; return this; }

        /** Creates the manager: the last one built is the one in use. */
        public XmDownloadManager create() {
            current = new XmDownloadManager(this);
            return current;
        }
    }
}
