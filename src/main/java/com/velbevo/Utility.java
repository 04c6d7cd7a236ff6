package com.velbevo;

/**
 * The helper object that the NVR live view (LiveViewYLianNvrMultiActivity) creates and keeps;
 * the screen calls none of its members.
 */
public class Utility {
}
