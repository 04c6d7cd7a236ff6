/*
 * Looks up the kept model under the uid in currentUid, after passing that uid through
 * StringUtil.extractUid.
 */
package com.sylato.util;

/**
 * The model of the device being added, as kept for its uid under "DEVICE_MODE_STR" + uid in the
 * profile store (empty when none was kept).
 */
public class UidParser {

    /** The uid of the device being added. */
    public static String currentUid = "";

    public static String getDeviceType() {
        return ProfileStore.getInstance().getString("DEVICE_MODE_STR" + StringUtil.extractUid(currentUid));
    }
}
