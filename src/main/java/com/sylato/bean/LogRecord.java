/*
 * Holds one line of a device's operation log: the time and event as text and a short type code,
 * written and read through plain accessors.
 */
package com.sylato.bean;

/** A line of a device's operation log: when, what, and the event type code. */
public class LogRecord {
    private String time;
    private String event;
    private short type;

    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getEvent() { return event; }
    public void setEvent(String event) { this.event = event; }
    public short getType() { return type; }
    public void setType(short type) { this.type = type; }
}
