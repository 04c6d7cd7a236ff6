/*
 * Pairs a track id with its type code; both are fixed at construction and can only be read
 * afterwards.
 */
package com.sylato.bean;

/** A track to play on a music device: its id and its type (0 local, 2 network, or its position). */
public class PlayListEntry {
    private final int musicId;
    private final int type;

    public PlayListEntry(int musicId, int type) {
        this.musicId = musicId;
        this.type = type;
    }

    public int getMusicId() {
        return musicId;
    }

    public int getType() {
        return type;
    }
}
