package com.baidu.push;

import com.sylato.bean.AlarmSensor;

/** Hands a device's push-note replies to the one screen that registered for them. */
public class PushManager2 implements PushCallback2 {

    private static final PushManager2 INSTANCE = new PushManager2();
    private volatile PushCallback2 callback;

    public static PushManager2 getInstance() {
        return INSTANCE;
    }

    public void setPushCallback(PushCallback2 callback) {
        this.callback = callback;
    }

    public void setCallback(PushCallback2 callback) {
        setPushCallback(callback);
    }

    public void setNoteCallback(PushCallback2 callback) {
        setPushCallback(callback);
    }

    @Override
    public void onPushNoteInfo(AlarmSensor note, boolean finished) {
        PushCallback2 c = callback;
        if (c != null) c.onPushNoteInfo(note, finished);
    }

    @Override
    public void onSetPushNoteState(AlarmSensor note, boolean success) {
        PushCallback2 c = callback;
        if (c != null) c.onSetPushNoteState(note, success);
    }
}
