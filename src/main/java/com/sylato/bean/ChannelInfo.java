/*
 * Mutable holder for one channel's count, index, name and enabled flag.
 */
package com.sylato.bean;

public class ChannelInfo {
    public int count;
    public int index;
    public String name;
    public boolean enabled;
}
