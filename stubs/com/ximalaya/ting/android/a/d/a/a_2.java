// Stand-in for the Ximalaya open SDK's download request tracker (the SDK ships it under this obfuscated name):
// the app passes an empty one.
package com.ximalaya.ting.android.a.d.a;

public interface a_2 {
}
