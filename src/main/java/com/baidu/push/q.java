package com.baidu.push;

/** Hands a temperature camera's replies to the one screen that registered for them. */
public class q implements r {

    private static final q INSTANCE = new q();
    private volatile r listener;

    public static q b() {
        return INSTANCE;
    }

    public void a(r listener) {
        this.listener = listener;
    }

    @Override
    public void a(String uid, int threshold, int mode, int status, int light, int feverAlarm, int voice, int tempSwitch) {
        r l = listener;
        if (l != null) l.a(uid, threshold, mode, status, light, feverAlarm, voice, tempSwitch);
    }

    @Override
    public void a(String uid, int result) {
        r l = listener;
        if (l != null) l.a(uid, result);
    }

    @Override
    public void a(String uid, int minTemp, int sensitivity) {
        r l = listener;
        if (l != null) l.a(uid, minTemp, sensitivity);
    }
}
