// Stand-in for the Ximalaya open SDK's download request tracker (the builder's requestTracker):
// the app passes an empty one.
package com.ximalaya.ting.android.sdkdownloader.http.app;

public interface RequestTracker {
}
