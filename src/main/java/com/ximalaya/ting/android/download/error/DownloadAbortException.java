package com.ximalaya.ting.android.download.error;

/**
 * 下载异常
 *
 */
public class DownloadAbortException extends DownloadException {

}
