/*
 * Singleton that receives the push-note replies and forwards them to the callback last set.
 * setPushCallback, setCallback and setNoteCallback all fill that single slot, so whichever a
 * screen calls last wins.
 */
package com.baidu.push;

import com.sylato.bean.AlarmSensor;

/** Hands a device's push-note replies to the one screen that registered for them. */
public class PushNoteManager implements PushNoteCallback {

    private static final PushNoteManager INSTANCE = new PushNoteManager();
    private volatile PushNoteCallback callback;

    public static PushNoteManager getInstance() {
        return INSTANCE;
    }

    public void setPushCallback(PushNoteCallback callback) {
        this.callback = callback;
    }

    public void setCallback(PushNoteCallback callback) {
        setPushCallback(callback);
    }

    public void setNoteCallback(PushNoteCallback callback) {
        setPushCallback(callback);
    }

    @Override
    public void onPushNoteInfo(AlarmSensor note, boolean finished) {
        // Local copy, so that a callback cleared concurrently is never dereferenced as null; with
        // no callback set, the note is dropped.
        PushNoteCallback c = callback;
        if (c != null) c.onPushNoteInfo(note, finished);
    }

    @Override
    public void onSetPushNoteState(AlarmSensor note, boolean success) {
        PushNoteCallback c = callback;
        if (c != null) c.onSetPushNoteState(note, success);
    }
}
