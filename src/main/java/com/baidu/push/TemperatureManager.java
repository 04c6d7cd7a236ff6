/*
 * Singleton that a temperature camera's replies pass through. Each of the three replies is
 * forwarded unchanged to the callback last set, and dropped when none is set.
 */
package com.baidu.push;

/** Hands a temperature camera's replies to the one screen that registered for them. */
public class TemperatureManager implements TemperatureCallback {

    private static final TemperatureManager INSTANCE = new TemperatureManager();
    private volatile TemperatureCallback callback;

    public static TemperatureManager getInstance() {
        return INSTANCE;
    }

    /**
     * A later call replaces the screen; null silences the replies.
     */
    public void setCallback(TemperatureCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onTemperatureInfo(String uid, int threshold, int mode, int status, int light, int feverAlarm, int voice, int tempSwitch) {
        TemperatureCallback c = callback;
        // Passed through unconverted: a threshold of 3750 still arrives as 3750, and the screen
        // reads it as 37.50 °C.
        if (c != null) c.onTemperatureInfo(uid, threshold, mode, status, light, feverAlarm, voice, tempSwitch);
    }

    @Override
    public void onTemperatureSetResult(String uid, int result) {
        TemperatureCallback c = callback;
        if (c != null) c.onTemperatureSetResult(uid, result);
    }

    @Override
    public void onStartCheckParams(String uid, int minTemp, int sensitivity) {
        TemperatureCallback c = callback;
        if (c != null) c.onStartCheckParams(uid, minTemp, sensitivity);
    }
}
