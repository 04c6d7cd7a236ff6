package com.baidu.push;

/** Replies of a temperature camera: its temperature settings, a set result, the check parameters. */
public interface r {
    /** Threshold in hundredths of a degree Celsius, then mode, status, light, fever alarm, voice, switch. */
    void a(String uid, int threshold, int mode, int status, int light, int feverAlarm, int voice, int tempSwitch);

    /** The result of a set command; below 0 it failed. */
    void a(String uid, int result);

    /** The minimum temperature the check starts at and its sensitivity. */
    void a(String uid, int minTemp, int sensitivity);
}
