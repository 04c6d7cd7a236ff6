/*
 * Declares an empty interface; implementers need provide no methods.
 */
package com.ximalaya.ting.android.download.listener;

public interface DownloadListener {
}
