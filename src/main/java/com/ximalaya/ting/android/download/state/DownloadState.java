/*
 * Enumerates download states, each with a fixed integer code from 0 to 5. toString switches on the
 * code, not the constant name, to return a Chinese label, so a code changed without updating the
 * switch makes that state print the fallback "未知".
 */
package com.ximalaya.ting.android.download.state;

public enum DownloadState {

    /**
     * 等待
     */
    WAITING(0),
    /**
     * 开始
     */
    STARTED(1),
    /**
     * 结束
     */
    FINISHED(2),
    /**
     * 停止
     */
    STOPPED(3),
    /**
     * 错误
     */
    ERROR(4),
    /**
     * 未添加
     */
    NOADD(5);

    private final int code;

    DownloadState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        switch (code) {
            case 0:
                return "等待";
            case 1:
                return "开始";
            case 2:
                return "结束";
            case 3:
                return "停止";
            case 4:
                return "错误";
            case 5:
                return "未添加";
        }

        return "未知";
    }
}
