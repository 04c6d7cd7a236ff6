/*
 * Answers yes/no questions about what a build and a device support. Build answers compare
 * UbiaApplication's static versionSuffix with fixed OEM codes through oem(), or are constants that
 * no code changes. Device answers look at a DeviceInfo's bleMode or firmwareVersion, or at a
 * version, model or config text that level() reduces to its first number. Many methods are aliases
 * sharing one test, so changing an answer means changing the method its aliases call. Nothing is
 * cached: every call reads the suffix, the application or the device again.
 */
package com.sylato.util;

import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;

import java.util.TimeZone;

/**
 * What a build and a device can do. The build's side is read from its OEM code
 * (UbiaApplication.versionSuffix): isModelNN() is true in the build of OEM code NN. The device's
 * side is read from what the device reports (its firmware level, battery, mode).
 */
public class DeviceFeatureFlags {

    /**
     * Matching is exact: equals is called on each code, so "4" does not match "46", and a null
     * suffix matches nothing instead of throwing.
     */
    private static boolean oem(String... codes) {
        for (String code : codes) {
            if (code.equals(UbiaApplication.versionSuffix)) {
                return true;
            }
        }
        return false;
    }

    /* ---------- the OEM build ---------- */

    public static boolean isModel13Or16() { return oem("13", "16"); }
    public static boolean isModel14Or10() { return oem("14", "10"); }
    /**
     * Unlike isModel14Or10, this list also takes "46", so the two differ only in the build of that
     * code.
     */
    public static boolean isModel14Or10Or46Alt() { return oem("14", "10", "46"); }
    public static boolean isModel23() { return oem("23"); }
    public static boolean isModel23Or29Or56() { return oem("23", "29", "56"); }
    public static boolean isModel23Or56() { return oem("23", "56"); }
    /**
     * isModel23Or29Or56 checks the same three codes in another order, so the two always agree.
     */
    public static boolean isModel23Or56Or29Alt() { return oem("23", "56", "29"); }
    public static boolean isModel33() { return oem("33"); }
    public static boolean isModel40() { return oem("40"); }
    public static boolean isModel40Or46() { return oem("40", "46"); }
    public static boolean isModel42() { return oem("42"); }
    public static boolean isModel45Or56() { return oem("45", "56"); }
    public static boolean isModel46() { return oem("46"); }
    /**
     * isModel46, isModel46Alt and isModel46Alt3 test the same single code, as do the 47, 53 and 58
     * groups below, so each group always answers together.
     */
    public static boolean isModel46Alt() { return oem("46"); }
    public static boolean isModel46Alt3() { return oem("46"); }
    public static boolean isModel47() { return oem("47"); }
    public static boolean isModel47Alt() { return oem("47"); }
    public static boolean isModel47Alt2() { return oem("47"); }
    public static boolean isModel48() { return oem("48"); }
    public static boolean isModel53() { return oem("53"); }
    public static boolean isModel53Alt2() { return oem("53"); }
    public static boolean isModel53Alt3() { return oem("53"); }
    public static boolean isModel56() { return oem("56"); }
    public static boolean isModel57() { return oem("57"); }
    public static boolean isModel58() { return oem("58"); }
    public static boolean isModel58Alt() { return oem("58"); }
    public static boolean isModel58Alt2() { return oem("58"); }
    /**
     * isModel58Confirmed is no stricter than isModel58; it checks the same code.
     */
    public static boolean isModel58Confirmed() { return oem("58"); }

    /**
     * isModelSetO is constant false, so this reduces to isModel46().
     */
    public static boolean isModel46OrO() { return isModel46() || isModelSetO(); }
    /**
     * isNot46 and isNot46Only are the same negation and always agree.
     */
    public static boolean isNot46() { return !isModel46(); }
    public static boolean isNot46Only() { return !isModel46(); }
    public static boolean isNot40OrNot46() { return !isModel40() || !isModel46(); }

    /** The live view screen an alarm opens: the CseeCam Plus view. */
    public static boolean isCseeCamPlusBuild() { return isModel53Alt3(); }
    /** The DeDian live view. */
    public static boolean isDeDianBuild() { return isModel56(); }
    /** The Hunt live view. */
    public static boolean isHuntBuild() { return isModel57() || isModel58(); }
    /** The StuCam live view. */
    public static boolean isStuCamBuild() { return isModelSetO(); }

    /**
     * These fixed answers do not depend on any OEM code.
     */
    public static boolean alwaysTrue2() { return true; }
    public static boolean alwaysFalse2() { return false; }
    public static boolean alwaysFalse3() { return false; }

    /** The Velbevo look: the app is built under the Velbevo package. */
    public static boolean isVelbevoUi() {
        // A null application gives false instead of a crash.
        UbiaApplication app = UbiaApplication.getInstance();
        return app != null && app.getPackageName().startsWith("com.velbevo");
    }

    /** The brand part of the code a device's QR carries after its uid and mode. */
    public static String getBrandPrefix() { return UbiaApplication.versionSuffix; }

    /*
     * Layouts and rules of other OEM brands. The codes of those brands are not named in this
     * tree, so no build made from it has them.
     */
    public static boolean hasExtraSensitivity() { return false; }
    /**
     * Each method in this block returns a constant false, so a caller's test on one of them always
     * takes the false path and its layout or rule is never chosen.
     */
    public static boolean hideFingerLockUser() { return false; }
    public static boolean hidePtzSetting() { return false; }
    public static boolean hideFormatWithoutSd() { return false; }
    public static boolean hidesOnlineCount() { return false; }
    public static boolean hidesVrButton() { return false; }
    public static boolean hidesWifiInfo() { return false; }
    public static boolean isAlbumTabStyle() { return false; }
    public static boolean isBackArrowBrand() { return false; }
    public static boolean isBackIconBrand() { return false; }
    public static boolean isBackToMine() { return false; }
    public static boolean isBatteryModel() { return false; }
    /**
     * Both back-button brand flags, isBackArrowBrand and isBackIconBrand, are false, so callers
     * fall through to their default back control.
     */
    public static boolean isBottomMenuHidden() { return false; }
    public static boolean isCallDevice() { return false; }
    public static boolean isCompactPanelBuild() { return false; }
    public static boolean isControllerDefault() { return false; }
    public static boolean isCseeFlavor() { return false; }
    public static boolean isCseeUi() { return false; }
    public static boolean isCustomInterval() { return false; }
    public static boolean isCustomModel() { return false; }
    public static boolean isCustomUiModel() { return false; }
    public static boolean isDateResetEnabled() { return false; }
    public static boolean isDefaultBannerModel() { return false; }
    public static boolean isDeviceInfoDisabled() { return false; }
    public static boolean isDirectAddFlavor() { return false; }
    public static boolean isDirectAddOemFlavor() { return false; }
    public static boolean isDirectConnectModel() { return false; }
    public static boolean isDoorBellVariant() { return false; }
    public static boolean isDownloadFlavor() { return false; }
    public static boolean isExtendedModel() { return false; }
    public static boolean isForceInitialPasswordChange() { return false; }
    public static boolean isGridFlavor() { return false; }
    public static boolean isHalfDuplexTalk() { return false; }
    public static boolean isKeepAwakeEnabled() { return false; }
    public static boolean isKeyConfigured() { return false; }
    public static boolean isListFlavor() { return false; }
    public static boolean isListLayoutModel() { return false; }
    public static boolean isLiteVersion() { return false; }
    public static boolean isLocalSnapshotMode() { return false; }
    public static boolean isLowPowerCheckDisabled() { return false; }
    public static boolean isLowPowerHidden() { return false; }
    public static boolean isModelDeniedFlag() { return false; }
    /**
     * isModelR and isModelSetR are separate methods, and both are false here.
     */
    public static boolean isModelR() { return false; }
    public static boolean isModelSetA() { return false; }
    public static boolean isModelSetAd() { return false; }
    public static boolean isModelSetAe() { return false; }
    public static boolean isModelSetB() { return false; }
    public static boolean isModelSetB2() { return false; }
    public static boolean isModelSetC() { return false; }
    public static boolean isModelSetC2() { return false; }
    public static boolean isModelSetD2() { return false; }
    public static boolean isModelSetE() { return false; }
    public static boolean isModelSetE2() { return false; }
    public static boolean isModelSetF() { return false; }
    public static boolean isModelSetG() { return false; }
    public static boolean isModelSetH() { return false; }
    public static boolean isModelSetM() { return false; }
    /** The builds whose splash shows a still launch image and leaves it by its own delayed post, with no scroll (SplashActivity.showLaunchImage). */
    public static boolean isModelSetM2() { return oem("13", "15", "20", "23", "29", "32", "53", "56") || isModelSetQ() || isModelSetN2(); }
    /**
     * With isModelSetQ and isModelSetN2 both constant false, isModelSetM2 reduces to its list of
     * eight codes: the build of code 29 gets the still launch image, the build of 14 does not.
     */
    public static boolean isModelSetN2() { return false; }
    /**
     * Because this is false, isStuCamBuild is false as well.
     */
    public static boolean isModelSetO() { return false; }
    public static boolean isModelSetP() { return false; }
    public static boolean isModelSetQ() { return false; }
    public static boolean isModelSetR() { return false; }
    public static boolean isModelSetU() { return false; }
    public static boolean isModelSetV2() { return false; }
    public static boolean isModelSetW() { return false; }
    public static boolean isModelSetY() { return false; }
    public static boolean isModelSetZ() { return false; }
    public static boolean isModelW() { return false; }
    public static boolean isMoreTabStyle() { return false; }
    public static boolean isOemUi() { return false; }
    public static boolean isOssLogEnabled() { return false; }
    public static boolean isPartnerUi() { return false; }
    public static boolean isPlainTitleBrand() { return false; }
    public static boolean isPlatformSpecial() { return false; }
    public static boolean isProxyDisabled() { return false; }
    public static boolean isProxyForKnownModel() { return false; }
    public static boolean isPtzForced() { return false; }
    /**
     * isPtzModel, isPtzForced, isRepeatPtzModel and usesRepeatedPtz are all false, while
     * hasPtzMenu and supportsPtzMenu below are true, so the PTZ menu shows in its default form.
     */
    public static boolean isPtzModel() { return false; }
    public static boolean isRepeatPtzModel() { return false; }
    public static boolean isRuntimeModeEnabled() { return false; }
    public static boolean isRuntimeModeForced() { return false; }
    public static boolean isSdCardModel() { return false; }
    public static boolean isServerConfigured() { return false; }
    public static boolean isServiceRestricted() { return false; }
    public static boolean isShowInfoFlavor() { return false; }
    public static boolean isSimpleMode() { return false; }
    public static boolean isSpecialModel() { return false; }
    public static boolean isThemedLayout() { return false; }
    public static boolean isVideoQualityHidden() { return false; }
    public static boolean isVoiceIconBuild() { return false; }
    public static boolean isVoicePanelBuild() { return false; }
    public static boolean isWechatAccountVariant() { return false; }
    /**
     * The white-title pair isWhiteTitleBrand and isWhiteTitleStyle, and the plain-title flag, are
     * all false together.
     */
    public static boolean isWhiteTitleBrand() { return false; }
    public static boolean isWhiteTitleStyle() { return false; }
    public static boolean isWideLayoutModel() { return false; }
    public static boolean isWtwBuild() { return false; }
    /**
     * isWtwBuild and isWtwPackage agree, both false.
     */
    public static boolean isWtwPackage() { return false; }
    public static boolean isZoomModel() { return false; }
    /**
     * isZoomModel and isZoomSupportedModel agree, both false.
     */
    public static boolean isZoomSupportedModel() { return false; }
    public static boolean keepsDeviceAwake() { return false; }
    public static boolean needsEchoMuteOnTalk() { return false; }
    public static boolean needsViewAdjust() { return false; }
    public static boolean reportsPowerMode() { return false; }
    public static boolean useDefaultThumbnail() { return false; }
    public static boolean useDeviceProxyMode() { return false; }
    public static boolean useNewZoomLayout() { return false; }
    public static boolean usePirDelayPicker() { return false; }
    public static boolean useQrSuffix() { return false; }
    public static boolean useRoundThumbnail() { return false; }
    public static boolean useSecondaryDeviceList() { return false; }
    public static boolean useSensitivityDialog() { return false; }
    public static boolean usesAltPanel() { return false; }
    public static boolean usesAltStatusLayout() { return false; }
    public static boolean usesDeviceListMode() { return false; }
    public static boolean usesLockBatteryIcons() { return false; }
    public static boolean usesNewDoorBellUi() { return false; }
    public static boolean usesPanelLayout() { return false; }
    /**
     * usesPanelLayout and usesPanelLayoutAlt agree, both false.
     */
    public static boolean usesPanelLayoutAlt() { return false; }
    public static boolean usesRepeatedPtz() { return false; }
    public static boolean usesVoiceIcons() { return false; }

    /* Features of the app's own build, which every build made from this tree has. */
    public static boolean checksFirmwareUpdate() { return true; }
    /**
     * Every method in this block returns a constant true whatever the OEM code, so a caller's
     * check always enables the feature.
     */
    public static boolean checksLiveStream() { return true; }
    public static boolean checksVideoTimeout() { return true; }
    public static boolean hasAlarmPushSwitch() { return true; }
    public static boolean hasBottomRecordButton() { return true; }
    public static boolean hasLandscapeControls() { return true; }
    public static boolean hasMusicFeature() { return true; }
    public static boolean hasPtzMenu() { return true; }
    public static boolean isAgreementShown() { return true; }
    public static boolean isAutofocusSupported() { return true; }
    public static boolean isDateLabelShown() { return true; }
    /**
     * isIncomingCallSupported, supportsIncomingCall and supportsReceiveCall all answer true; a
     * change to one alone would split callers that mean the same feature.
     */
    public static boolean isIncomingCallSupported() { return true; }
    public static boolean isPromptSoundEnabled() { return true; }
    public static boolean isRecordEnabled() { return true; }
    public static boolean isSoundEnabled() { return true; }
    public static boolean isVideoCapable() { return true; }
    public static boolean rememberStreamType() { return true; }
    /**
     * rememberStreamType and remembersStreamType are the same answer under two names.
     */
    public static boolean remembersStreamType() { return true; }
    public static boolean showPirLevelText() { return true; }
    public static boolean showUsedStorage() { return true; }
    /**
     * Unlike its neighbours this is not constant: it follows isWideLayoutModel, which returns
     * false, so the answer is false.
     */
    public static boolean showsCameraList() { return isWideLayoutModel(); } // the camera list (mode 107) is the wide layouts' mode
    public static boolean showsPresetLayout() { return true; }
    public static boolean showsPresetPanel() { return true; }
    public static boolean supportsBtMusic() { return true; }
    public static boolean supportsIncomingCall() { return true; }
    public static boolean supportsLockPassword() { return true; }
    public static boolean supportsPtzMenu() { return true; }
    public static boolean supportsReceiveCall() { return true; }
    /**
     * supportsUpdateCheck and checksFirmwareUpdate are both true, so both update paths stay
     * enabled.
     */
    public static boolean supportsUpdateCheck() { return true; }

    /**
     * isPlatformSpecial is constant false, so this is always true.
     */
    public static boolean isNotPlatformSpecial() { return !isPlatformSpecial(); }

    /* ---------- the device ---------- */

    /** Device times are shown in the phone's time zone. */
    public static String getTimeZoneId(DeviceInfo device) {
        // The device argument is not used: every device, including null, gets the phone's zone ID
        // such as "Europe/Berlin".
        return TimeZone.getDefault().getID();
    }

    /**
     * Both aliases return the same zone ID text; nothing here formats it as an offset.
     */
    public static String getTimeZone(DeviceInfo device) { return getTimeZoneId(device); }
    public static String buildTimezoneText(DeviceInfo device) { return getTimeZoneId(device); }

    /** The timeline opens at its middle scale. */
    public static int getTimelineScale(DeviceInfo device) { return 1; }

    /** A device not held in one of the Bluetooth wake modes. */
    public static boolean isNoSpecificMode(DeviceInfo device) {
        // Only a non-null device with bleMode 0 gives true; a null device gives false.
        return device != null && device.bleMode == 0;
    }

    /** The firmware level: the first number in a version or EK text, or 0. */
    private static int level(String text) {
        // Null text counts as level 0, which fails every above-11 and above-0 test.
        if (text == null) {
            return 0;
        }
        // Only the first run of digits is read: "V12.3.1" gives 12 and "EK7" gives 7, and text
        // with no digit gives 0.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+").matcher(text);
        return m.find() ? StringUtil.toInt(m.group()) : 0;
    }

    /** Firmware above level 11 switches privacy mode with a PIN. */
    public static boolean isVersionAbove11(String version) { return level(version) > 11; }
    /**
     * mapDeviceName and supportsPrivateCode are other names for the same threshold; the String
     * forms take the level first, the int forms compare directly, so 12 passes and 11 does not.
     */
    public static boolean mapDeviceName(String version) { return isVersionAbove11(version); }
    public static boolean isVersionAbove11(int version) { return version > 11; }
    public static boolean mapDeviceName(int version) { return isVersionAbove11(version); }
    public static boolean supportsPrivateCode(String version) { return isVersionAbove11(version); }
    public static boolean supportsPrivateCode(int version) { return isVersionAbove11(version); }

    /** The device's privacy password switch is on. */
    public static boolean MAP_DeviceName(String config) { return level(config) > 0; }

    /**
     * The plain negation of StringUtil.isEmpty.
     */
    public static boolean isNotEmpty(String text) { return !StringUtil.isEmpty(text); }

    /** Devices with a privacy mode: those with firmware above level 11. */
    public static boolean supportsPrivacyMode(DeviceInfo device) {
        // A null device, or a firmwareVersion with no digits, gives false; "V12" gives true and
        // "V11" false.
        return device != null && isVersionAbove11(device.firmwareVersion);
    }

    /**
     * The same test as supportsPrivacyMode under another name.
     */
    public static boolean isRestrictedDevice(DeviceInfo device) { return supportsPrivacyMode(device); }

    /** By the model code: the models with a privacy mode. */
    public static boolean isRestrictedDevice(String model) { return level(model) > 11; }
    /**
     * The int form compares the number itself, while the String form first takes the model code's
     * leading digits, so "M20X" gives 20 and is restricted.
     */
    public static boolean isRestrictedDevice(int version) { return isVersionAbove11(version); }

    /** The device's digital zoom is switched off, so its popup gets an extra row. */
    public static boolean hasExtraChannel(int disableDigitalZoom) { return disableDigitalZoom == 1; }
    /**
     * The same test: only the value 1 counts, so 0, 2 or -1 give false.
     */
    public static boolean isLowModeRestricted(int disableDigitalZoom) { return hasExtraChannel(disableDigitalZoom); }

    /** A battery level above 80 is shown on the 80..100 scale the battery really fills. */
    public static int scaleAndWrap(byte level) {
        // Above 80 each point doubles: 85 gives 80 + 5 * 2 = 90, 90 gives 100, and anything past
        // 90 is capped at 100 by Math.min.
        return Math.min(100, 80 + (level - 80) * 2);
    }
}
