package com.sylato.bean;

import java.io.Serializable;

/**
 * The play mode that a device's music player reports; the live view only keeps it.
 */
public class MusicModeInfo implements Serializable {
}
