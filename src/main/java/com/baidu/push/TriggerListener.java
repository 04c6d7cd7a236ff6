/*
 * Callback for a camera's sound-trigger settings: the switch, the message type and the per-slot
 * settings.
 */
package com.baidu.push;

import com.sylato.bean.RetentionSettings;

/** A camera's sound-trigger settings: the switch, the message type and its time slots. */
public interface TriggerListener {
    void onTriggerSoundInfo(String uid, int switchState, int msgType, RetentionSettings[] settings);
}
