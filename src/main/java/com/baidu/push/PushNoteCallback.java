/*
 * Callback for a device's push-note list, received one note per reply, and for the result of
 * toggling a note's push.
 */
package com.baidu.push;

import com.sylato.bean.AlarmSensor;

/**
 * Replies of a device to the push-note list: the notes one by one until the last, and the result
 * of switching a note's push on or off.
 */
public interface PushNoteCallback {
    /** One note; finished is true on the reply that ends the list. */
    void onPushNoteInfo(AlarmSensor note, boolean finished);

    void onSetPushNoteState(AlarmSensor note, boolean success);
}
