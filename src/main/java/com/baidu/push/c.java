package com.baidu.push;

/** Hands a Bluetooth music device's state to the one screen that registered for it. */
public class c implements d {

    private static final c INSTANCE = new c();
    private volatile d listener;

    public static c b() {
        return INSTANCE;
    }

    public void a(d listener) {
        this.listener = listener;
    }

    @Override
    public void a(String uid, int state) {
        d l = listener;
        if (l != null) l.a(uid, state);
    }
}
