/*
 * Maps device ids, product prefixes and status bytes to drawable resource ids. Most getters read
 * the static deviceId, upper-case it in place and branch on its length: a 20-character id returns
 * at once, ids of 24 or more characters have index 21 read as a type letter and 22 to 23 as a
 * model code, and everything else takes a default. Callers set deviceId before calling, and every
 * getter that reads it leaves it upper-cased. getProductIcon works on a prefix argument instead,
 * and the battery and talk-button methods decode an int.
 */
package com.sylato.util;

import com.velbevo.ysee.R;

public class DeviceIconRes {
    /**
     * Shared by every id-based getter. It starts empty, and an empty or short id falls through to
     * each getter's default.
     */
    public static String deviceId = "";

    /**
     * Both the 20-character branch and the final fallback choose by
     * DeviceFeatureFlags.isModelSetY(): connection-failed when true, offline otherwise.
     */
    public static int getDeviceStatusIcon() {
        int iconId = -1;
        // Upper-casing first lets a lower-case 'c' at index 21 match the 'C' cases.
        deviceId = deviceId.toUpperCase();
        if (deviceId.length() == 20) {
            if (DeviceFeatureFlags.isModelSetY()) {
                iconId = R.drawable.add_btn_connection_failed;
            } else {
                iconId = R.drawable.add_pics_offline;
            }
            return iconId;
        }
        // The check for 24 characters keeps charAt(21) and substring(22, 24) in bounds; ids of 21
        // to 23 characters skip it and take the default.
        if (deviceId.length() >= 24) {
            char type = deviceId.charAt(21);
            String name = deviceId.substring(22, 24);
            switch (type) {
                case 'C':
                    switch (name) {
                    }
                    break;
            }
        }
        if (DeviceFeatureFlags.isModelSetY()) {
            iconId = R.drawable.add_btn_connection_failed;
        } else {
            iconId = R.drawable.add_pics_offline;
        }
        return iconId;
    }

    /**
     * Same pattern as getDeviceStatusIcon: ap_offconnectted under isModelSetY(), connection-failed
     * otherwise.
     */
    public static int getDeviceOfflineIcon() {
        int iconId = -1;

        deviceId = deviceId.toUpperCase();
        if (deviceId.length() == 20) {
            if (DeviceFeatureFlags.isModelSetY()) {
                iconId = R.drawable.ap_offconnectted;
            } else {
                iconId = R.drawable.add_btn_connection_failed;
            }
            return iconId;
        }
        if (deviceId.length() >= 24) {
            char type = deviceId.charAt(21);
            String name = deviceId.substring(22, 24);
            switch (type) {
                case 'C':
                    switch (name) {
                    }
                    break;
            }
        }
        if (DeviceFeatureFlags.isModelSetY()) {
            iconId = R.drawable.ap_offconnectted;
        } else {
            iconId = R.drawable.add_btn_connection_failed;
        }
        return iconId;
    }


    /**
     * Returns add_ap_animation whatever the id; getWifiAnimationIcon and getConnectedIcon follow
     * the same pattern with one fixed drawable each.
     */
    public static int getApAnimationIcon() {
        int iconId = -1;

        deviceId = deviceId.toUpperCase();
        if (deviceId.length() == 20) {
            iconId = R.drawable.add_ap_animation;
            return iconId;
        }
        if (deviceId.length() >= 24) {
            char type = deviceId.charAt(21);
            String name = deviceId.substring(22, 24);
            switch (type) {
                case 'C':
                    switch (name) {
                    }
                    break;
            }
        }
        iconId = R.drawable.add_ap_animation;
        return iconId;
    }

    public static int getWifiAnimationIcon() {
        int iconId = -1;

        deviceId = deviceId.toUpperCase();
        if (deviceId.length() == 20) {
            iconId = R.drawable.add_wifi_animation;
            return iconId;
        }
        if (deviceId.length() >= 24) {
            char type = deviceId.charAt(21);
            String name = deviceId.substring(22, 24);
            switch (type) {
                case 'C':
                    switch (name) {
                    }
                    break;
            }
        }
        iconId = R.drawable.add_wifi_animation;
        return iconId;
    }

    public static int getConnectedIcon() {
        int iconId = -1;

        deviceId = deviceId.toUpperCase();
        if (deviceId.length() == 20) {
            iconId = R.drawable.ap_connectted;
            return iconId;
        }
        if (deviceId.length() >= 24) {
            char type = deviceId.charAt(21);
            String name = deviceId.substring(22, 24);
            switch (type) {
                case 'C':
                    switch (name) {
                    }
                    break;
            }
        }
        iconId = R.drawable.ap_connectted;
        return iconId;
    }

    /**
     * Under isModelSetY() every id gets the modify-password drawable. Otherwise a 20-character id
     * returns -1, because its early return has no else branch, while any other length gets the
     * _none variant.
     */
    public static int getPasswordIcon() {
        int iconId = -1;

        deviceId = deviceId.toUpperCase();
        if (deviceId.length() == 20) {
            if (DeviceFeatureFlags.isModelSetY()) {
                iconId = R.drawable.add_btn_refresh_modify_password;
            }
            return iconId;
        }
        if (deviceId.length() >= 24) {
            char type = deviceId.charAt(21);
            String name = deviceId.substring(22, 24);
            switch (type) {
                case 'C':
                    switch (name) {
                    }
                    break;
            }
        }
        if (DeviceFeatureFlags.isModelSetY()) {
            iconId = R.drawable.add_btn_refresh_modify_password;
        } else {
            iconId = R.drawable.add_btn_refresh_modify_password_none;
        }
        return iconId;
    }

    /**
     * Only 4-character prefixes are matched. The first character is ignored, the second picks the
     * family and the last two pick the model: "XC06" gives type 'C' and name "06" and maps to
     * doorbell_production_b3, "X001" maps to doorbell_production_001, and "XA09" matches nothing.
     */
    public static int getProductIcon(String prefix) {
        int iconId = -1;
        prefix = prefix.toUpperCase();
        if (prefix == null || prefix.isEmpty() || prefix.length() < 1) {
            return R.drawable.doorbell_production_none;
        }
        if (prefix.length() == 4) {
            char type = prefix.charAt(1);
            String name = prefix.substring(2, prefix.length());
            switch (type) {

                case '0':
                    if (name.equals("01")) {
                        iconId = R.drawable.doorbell_production_001;
                    }
                    break;

                case 'A':
                    if (name.equals("08")) {
                        iconId = R.drawable.doorbell_production_aa08;
                    }
                    break;

                // Every listed code in family 'C' maps to the same b3 drawable; an unlisted code
                // such as "07" leaves iconId at -1.
                case 'C':
                    if (name.equals("06")) {
                        iconId = R.drawable.doorbell_production_b3;
                    }
                    if (name.equals("19")) {
                        iconId = R.drawable.doorbell_production_b3;
                    }
                    if (name.equals("03")) {
                        iconId = R.drawable.doorbell_production_b3;
                    }
                    if (name.equals("04")) {
                        iconId = R.drawable.doorbell_production_b3;
                    }
                    if (name.equals("05")) {
                        iconId = R.drawable.doorbell_production_b3;
                    }
                    if (name.equals("11")) {
                        iconId = R.drawable.doorbell_production_b3;
                    }
                    if (name.equals("21")) {
                        iconId = R.drawable.doorbell_production_b3;
                    }
                    if (name.equals("23")) {
                        iconId = R.drawable.doorbell_production_b3;
                    }
                    if (name.equals("24")) {
                        iconId = R.drawable.doorbell_production_b3;
                    }
                    if (name.equals("12")) {
                        iconId = R.drawable.doorbell_production_b3;
                    }
                    if (name.equals("13")) {
                        iconId = R.drawable.doorbell_production_b3;
                    }
                    if (name.equals("25")) {
                        iconId = R.drawable.doorbell_production_b3;
                    }
                    if (name.equals("08")) {
                        iconId = R.drawable.doorbell_production_b3;
                    }
                    break;

                default:
                    break;
            }
        }
        // -1 marks no match from a wrong length, an unknown family or an unlisted code, and is
        // swapped for the placeholder drawable.
        if (iconId == -1) {
            iconId = R.drawable.doorbell_production_none;
        }
        return iconId;
    }

    /**
     * True only for ids of at least 24 characters with 'C' at index 21 and 08, 11, 12, 13, 14 or
     * 15 at 22 to 23. An id whose characters from index 21 read C12 is special; C09, or any
     * 20-character id, is not.
     */
    public static boolean isSpecialModel() {

        deviceId = deviceId.toUpperCase();
        if (deviceId.length() == 20) {
            return false;
        }
        if (deviceId.length() >= 24) {
            char type = deviceId.charAt(21);
            String name = deviceId.substring(22, 24);
            switch (type) {
                case 'C':
                    if (name.equals("08") || name.equals("11") || name.equals("12") || name.equals("13")
                            || name.equals("14") || name.equals("15")) {
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * For 24 or more characters, returns everything from index 20 on, so a 24-character id yields
     * its last four characters, starting just before the type letter. Ids of 20 or 21 to 23
     * characters give "".
     */
    public static String getModelSuffix() {

        deviceId = deviceId.toUpperCase();
        if (deviceId.length() == 20) {
            return "";
        }
        if (deviceId.length() >= 24) {
            return deviceId.substring(20, deviceId.length());
        }

        return "";
    }

    /**
     * Any bit from 7 up marks charging and overrides the level held in the low seven bits. The
     * level minus one, divided by 20, picks a bucket: 1 to 20 give electricity0, 21 to 40
     * electricity40, and 81 to 100 electricity100. Levels 101 to 127 make bucket 5 or 6, match no
     * case and return -1.
     */
    public static int getBatteryLevelIcon(int value) {
        int iconId = -1;
        // For 133, 133 >>> 7 is 1, so the charging drawable wins whatever the level.
        boolean isCharging = (value >>> 7 > 0) ? true : false;
        value = value & 0x7f;
        // Subtracting one puts multiples of 20 in the lower bucket: 20 gives 19 / 20 = 0 and 21
        // gives 20 / 20 = 1. A level of 0 stays 0 instead of going to -1.
        value = (value > 0) ? value - 1 : 0;
        byte signal = (byte) (value / 20);
        if (isCharging) {
            iconId = R.drawable.doorbell_button_electricity_charging;
        } else {
            switch (signal) {
                case 0:
                    iconId = R.drawable.electricity0;
                    break;
                case 1:
                    iconId = R.drawable.electricity40;
                    break;
                case 2:
                    iconId = R.drawable.electricity60;
                    break;
                case 3:
                    iconId = R.drawable.electricity80;
                    break;
                case 4:
                    iconId = R.drawable.electricity100;
                    break;

            }
        }
        return iconId;
    }

    /**
     * Same decoding as getBatteryLevelIcon, mapped onto the numbered doorbell_button_electricity
     * drawables; levels above 100 also return -1.
     */
    public static int getBatteryChargeIcon(int value) {
        int iconId = -1;
        boolean isCharging = (value >>> 7 > 0) ? true : false;
        value = value & 0x7f;
        value = (value > 0) ? value - 1 : 0;
        byte signal = (byte) (value / 20);
        if (isCharging) {
            iconId = R.drawable.doorbell_button_electricity_charging;
        } else {
            switch (signal) {
                case 0:
                    iconId = R.drawable.doorbell_button_electricity00;
                    break;
                case 1:
                    iconId = R.drawable.doorbell_button_electricity01;
                    break;
                case 2:
                    iconId = R.drawable.doorbell_button_electricity02;
                    break;
                case 3:
                    iconId = R.drawable.doorbell_button_electricity03;
                    break;
                case 4:
                    iconId = R.drawable.doorbell_button_electricity04;
                    break;

            }
        }
        return iconId;
    }

    /**
     * Any type outside 120 to 127 returns -1.
     */
    public static int getFallbackIcon(int type) {
        int iconId = -1;
        // The live view's talk button: 127 idle, 120 to 126 talking (by the voice level).
        if (type >= 120 && type <= 127) iconId = type == 127 ? com.velbevo.ysee.R.drawable.live_downbar_icon_loudspeaker : com.velbevo.ysee.R.drawable.live_downbar_icon_loudspeaker_press;
        return iconId;
    }

    /**
     * Returns 0 whatever the type, as getDefaultValue does.
     */
    public static int getDefaultLevel(int type) {
        return 0;
    }

    public static int getDefaultValue(int type) {
        return 0;
    }

}
