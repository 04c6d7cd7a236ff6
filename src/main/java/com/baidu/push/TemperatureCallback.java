package com.baidu.push;

/** Replies of a temperature camera: its temperature settings, a set result, the check parameters. */
public interface TemperatureCallback {
    /** Threshold in hundredths of a degree Celsius, then mode, status, light, fever alarm, voice, switch. */
    void onTemperatureInfo(String uid, int threshold, int mode, int status, int light, int feverAlarm, int voice, int tempSwitch);

    /** The result of a set command; below 0 it failed. */
    void onTemperatureSetResult(String uid, int result);

    /** The minimum temperature the check starts at and its sensitivity. */
    void onStartCheckParams(String uid, int minTemp, int sensitivity);
}
