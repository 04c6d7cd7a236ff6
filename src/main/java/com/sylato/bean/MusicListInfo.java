package com.sylato.bean;

import java.io.Serializable;

/**
 * The track list that a device's music player reports; the live view only keeps it.
 */
public class MusicListInfo implements Serializable {
}
