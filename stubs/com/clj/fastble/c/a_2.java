package com.clj.fastble.c;

/** Stand-in for FastBle's error (the library is not served by Maven Central): a description. */
public class a_2 {
    private final String description;

    public a_2(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException{" + description + "}";
    }
}
