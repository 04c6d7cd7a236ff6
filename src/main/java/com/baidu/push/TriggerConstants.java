/*
 * Holds the sound codes and slot count that the trigger screens compare against. It also serves as
 * the singleton that forwards a camera's sound-trigger reply to the one listener set. The aliases
 * carry the same values, so a comparison against any of a sound's names matches the same reply
 * value.
 */
package com.baidu.push;

import com.sylato.bean.RetentionSettings;

/**
 * The sounds a camera can play when it is triggered, by the codes the screens compare (each sound
 * is known under several names), and the hub that hands a camera's sound-trigger settings to the
 * one screen that asked for them.
 */
public class TriggerConstants implements TriggerListener {

    /** The alarm sound; a new time slot starts with it. */
    public static final int SOUND_ALARM = 0;
    public static final int SOUND_WARNING = 1;
    /** The user's own recorded prompt. */
    public static final int SOUND_CUSTOM = 2;
    public static final int SOUND_WARNING_ALT = 3;
    public static final int SOUND_WARNING_ALT2 = 4;

    /**
     * Aliases only: WARNING_SOUND_3 and SOUND_WARNING_EXTRA, for instance, are both 4, so changing
     * a base code moves all of its names with it.
     */
    public static final int ALARM_SOUND = SOUND_ALARM;
    public static final int WARNING_SOUND = SOUND_WARNING;
    public static final int SOUND_PERSONAL = SOUND_CUSTOM;
    public static final int CUSTOM_PROMPT_SOUND = SOUND_CUSTOM;
    public static final int WARNING_SOUND_2 = SOUND_WARNING_ALT;
    public static final int WARNING_SOUND_3 = SOUND_WARNING_ALT2;
    public static final int SOUND_WARNING_EXTRA = SOUND_WARNING_ALT2;

    /** The time slots of a camera's sound trigger. */
    public static final int TRIGGER_COUNT = 3;
    public static final int SLOT_COUNT = TRIGGER_COUNT;
    public static final int SETTING_COUNT = TRIGGER_COUNT;

    private static final TriggerConstants INSTANCE = new TriggerConstants();
    private volatile TriggerListener listener;

    public static TriggerConstants getInstance() {
        return INSTANCE;
    }

    public void setTriggerListener(TriggerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTriggerSoundInfo(String uid, int switchState, int msgType, RetentionSettings[] settings) {
        // Read once, so that a listener cleared on another thread is never dereferenced as null.
        // The settings array reference is handed on as received.
        TriggerListener l = listener;
        if (l != null) l.onTriggerSoundInfo(uid, switchState, msgType, settings);
    }
}
