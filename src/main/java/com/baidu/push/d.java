package com.baidu.push;

/** The authorization state of a Bluetooth music device; 2 when authorized. */
public interface d {
    void a(String uid, int state);
}
