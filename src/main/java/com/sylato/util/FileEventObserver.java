package com.sylato.util;

import android.os.FileObserver;

/**
 * 文件监听
 */
public abstract class FileEventObserver extends FileObserver {

    /**
     * 文件监听，需明确监听事件
     * {@link FileObserver#ACCESS ,FileObserver#MODIFY ,FileObserver#ATTRIB ,FileObserver#CLOSE_WRITE ,FileObserver#CLOSE_NOWRITE ,
     * FileObserver#OPEN ,FileObserver#MOVED_FROM ,FileObserver#MOVED_TO ,FileObserver#CREATE ,FileObserver#DELETE ,FileObserver#DELETE_SELF ,
     * FileObserver#MOVE_SELF ,FileObserver#CLOSE ,FileObserver#ALL_EVENTS }
     *
     * @param path
     * @param mask
     */
    public FileEventObserver(String path, int mask) {
        // mask selects which FileObserver events are delivered; events are reported only while
        // watching has been started.
        super(path, mask);
        this.path = path;
    }

    private final String path;

    /**
     * On a device, watching a folder that does not exist yet watches nothing; the host's
     * FileObserver throws instead, so a missing folder is not watched here either.
     */
    @Override
    public void startWatching() {
        if (new java.io.File(path).isDirectory()) {
            super.startWatching();
        }
    }

    /**
     * 文件系统发生的监听事件回调
     * {@link FileObserver#ACCESS otherBits == FileObserver.ACCESS}
     * {@link FileObserver#MODIFY otherBits == FileObserver.MODIFY}
     * {@link FileObserver#ATTRIB otherBits == FileObserver.ATTRIB}
     * {@link FileObserver#CLOSE_WRITE otherBits == FileObserver.CLOSE_WRITE}
     * {@link FileObserver#CLOSE_NOWRITE otherBits == FileObserver.CLOSE_NOWRITE}
     * {@link FileObserver#OPEN otherBits == FileObserver.OPEN}
     * {@link FileObserver#MOVED_FROM otherBits == FileObserver.MOVED_FROM}
     * {@link FileObserver#MOVED_TO otherBits == FileObserver.MOVED_TO}
     * {@link FileObserver#CREATE otherBits == FileObserver.CREATE}
     * {@link FileObserver#DELETE otherBits == FileObserver.DELETE}
     * {@link FileObserver#DELETE_SELF otherBits == FileObserver.DELETE_SELF}
     * {@link FileObserver#MOVE_SELF otherBits == FileObserver.MOVE_SELF}
     * {@link FileObserver#CLOSE otherBits == FileObserver.CLOSE}
     * {@link FileObserver#ALL_EVENTS otherBits == FileObserver.ALL_EVENTS}
     *
     * @param event
     * @param path
     */
    @Override
    public void onEvent(int event, String path) {
        // Events arrive on the observer's own background thread, not the main thread, and all of
        // them are forwarded unchanged to handleEvent.
        handleEvent(event, path);
    }

    /**
     * 重载此方法可获取文件监听并做业务处理
     *
     * @param event
     * @param path
     */
    public abstract void handleEvent(int event, String path);
}
