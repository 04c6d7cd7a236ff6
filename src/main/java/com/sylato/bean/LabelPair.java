/*
 * Holds a display label next to its value; both fields are public and can be reassigned.
 */
package com.sylato.bean;

public class LabelPair {
    public LabelPair(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String label;
    public String value;
}
