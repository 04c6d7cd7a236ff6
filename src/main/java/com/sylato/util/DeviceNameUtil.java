/*
 * Maps a device model string to a display name. Feature flags are checked before the model text,
 * and after them the first matching model substring decides. isKnownModel and isDoorbellModel test
 * the same substrings on their own, without the flags.
 */
package com.sylato.util;

import com.sylato.UbiaApplication;
import com.velbevo.ysee.R;

public class DeviceNameUtil {

    /**
     * The flags win over any model text. A model with no matching substring keeps the default
     * string, and the C31 and C32 branches return that same string.
     */
    public static String deviceNameForModel(String model) {
        String deviceName = UbiaApplication.getInstance().getString(R.string.SheXiangJi);

        if (DeviceFeatureFlags.isModel47()) {
            deviceName = "Sineoji";
        } else if (DeviceFeatureFlags.isModel58Alt()) {
            deviceName = "RD4000";
        } else if (model.contains("SAS1")) {
            deviceName = UbiaApplication.getInstance().getString(R.string.ZhiNengMenSuo);
        } else if (model.contains("C15") || model.contains("C14") || model.contains("C13") || model.contains("C12")) {
            deviceName = UbiaApplication.getInstance().getString(R.string.ZhiNengMenLing);
        } else if (model.contains("C31")) {
            deviceName = UbiaApplication.getInstance().getString(R.string.SheXiangJi);
        } else if (model.contains("C32")) {
            deviceName = UbiaApplication.getInstance().getString(R.string.SheXiangJi);
        }
        return deviceName;
    }

    /**
     * True for exactly the substrings that get their own branch in deviceNameForModel, ignoring
     * the feature flags.
     */
    public static boolean isKnownModel(String model) {
        return model.contains("SAS1") || model.contains("C15") || model.contains("C14")
                || model.contains("C13") || model.contains("C12") || model.contains("C31")
                || model.contains("C32");
    }

    /** A doorbell's model: C12 to C15, the models deviceNameForModel names a doorbell. */
    public static boolean isDoorbellModel(String model) {
        return model.contains("C15") || model.contains("C14") || model.contains("C13") || model.contains("C12");
    }

}
