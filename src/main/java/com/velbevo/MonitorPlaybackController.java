package com.velbevo;

/**
 * The playback controller field type of the NVR live view (LiveViewYLianNvrMultiActivity); the
 * screen declares the field and calls none of its members.
 */
public class MonitorPlaybackController {
}
