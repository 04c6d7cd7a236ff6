/*
 * Holds four device parameters; the enabled flag arrives as an int and is stored as a boolean.
 */
package com.sylato.bean;

public class DeviceSettings {
    boolean enabled;
    int delay;
    int duration;
    int level;

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Only the value 1 turns the flag on; 0, 2 or -1 all store false.
     */
    public void setEnabled(int enabled) {
        this.enabled = (enabled == 1);
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
