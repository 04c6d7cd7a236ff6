package com.ximalaya.ting.android.download.error;

import java.io.IOException;

/**
 * 下载异常
 *
 */
public class DownloadException extends IOException {

}
