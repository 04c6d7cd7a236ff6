/*
 * Opens system settings screens where the user can change power-saving or auto-start rules for
 * this app. jumpToPowerSettings picks an explicit activity by comparing the manufacturer string
 * branch by branch. It returns true when that activity starts, and false when it falls back to the
 * app-details screen or to a catch-block screen. jumpToAutoStartPage delegates to
 * jumpToBrandStartup, which turns the manufacturer into a code through getBrandCode and opens a
 * screen chosen by that code and the API level. It falls back to this app's details screen when no
 * screen is known or the launch throws.
 */
package com.sylato.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class AutoStartHelper{

    /**
     * 获取手机厂商
     *
     * @return 手机厂商字符串
     */
    public static String getManufacturer() {
        // The value is used as the device reports it; only some branches below lower-case it
        // before comparing.
        return Build.MANUFACTURER;
    }


    /**
     * 跳转手机电源管理
     *
     * @param context 上下文
     */
    public static boolean jumpToPowerSettings(Context context) {
        Intent intent = new Intent();
        try {
            // The context may not be an Activity, and starting an activity from such a context
            // without this flag fails.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppLog.logErrorAt("HLQ_Struggle", "**********jumpPowerInterface********当前手机型号为：" + getManufacturer());
            // This check is case-insensitive, but most later checks use exact equals, so a
            // manufacturer string in unexpected case skips them and ends in the default branch.
            if (getManufacturer().toLowerCase().equals("Xiaomi".toLowerCase())) {
                ComponentName componentName = new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity");
                intent.setComponent(componentName);
            } else if (getManufacturer().equals("Letv")) {
                intent.setAction("com.letv.android.permissionautoboot");
            } else if (getManufacturer().equals("LeMobile")) {
                intent.setComponent(ComponentName.unflattenFromString("com.letv.android.letvsafe/com.letv.android.letvsafe.BackgroundAppManageActivity"));
            } else if (getManufacturer().equals("samsung")) {
                ComponentName componentName = new ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.battery.BatteryActivity");
                intent.setComponent(componentName);
            } else if (getManufacturer().equals("HUAWEI") || getManufacturer().contains("HONOR")) {
                // contains() also accepts longer strings that include the upper-case substring,
                // but a lower-case value does not match.
                ComponentName componentName;
                // API 25 or higher selects one system-manager screen and lower levels select
                // another; the package is the same for both.
                if (Build.VERSION.SDK_INT >= 25) {
                    componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
                } else {
                    componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
                }
                intent.setComponent(componentName);
            } else if (getManufacturer().equals("vivo")) {
                intent.setComponent(new ComponentName("com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity"));
            } else if (getManufacturer().equals("Meizu")) {
                ComponentName componentName = new ComponentName("com.meizu.safe", "com.meizu.safe.powerui.PowerAppPermissionActivity");
                intent.setComponent(componentName);
            } else if (getManufacturer().equals("OPPO")) {
                intent.setComponent(ComponentName.unflattenFromString("com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerConsumptionActivity"));
            } else if (getManufacturer().equals("ulong")) {
                intent.setComponent(new ComponentName("com.yulong.android.security", "com.yulong.android.seccenter.tabbarmain"));
            } else if (getManufacturer().toLowerCase().equals("letv".toLowerCase())) {
                ComponentName componentName = new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.BackgroundAppManageActivity");
                intent.setComponent(componentName);
            } else if (getManufacturer().toLowerCase().equals("zte".toLowerCase())) {
                ComponentName componentName = new ComponentName("com.zte.heartyservice", "com.zte.heartyservice.setting.ClearAppSettingsActivity");
                intent.setComponent(componentName);
            } else {
                // GINGERBREAD and FROYO are adjacent API levels, so these two conditions between
                // them cover every level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                    intent.setData(uri);
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                }
                intent.setComponent(null);
                context.startActivity(intent);
                // Unknown manufacturers return false even when the details screen opened, so a
                // caller can tell that only the generic screen was shown.
                return false;
            }
            // If the explicit component is not installed, startActivity throws and control moves
            // to the catch block below.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // The fallback starts either a security-app action with a package extra or the general
            // settings screen, and the method still returns false. Exceptions thrown from these
            // calls are not caught here and reach the caller.
            if (getManufacturer().equals("Meizu")) {
                Intent intent1 = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                intent1.addCategory(Intent.CATEGORY_DEFAULT);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("packageName", "com.velbevo.ysee");
                context.startActivity(intent1);
            } else {
                Intent newIntent = new Intent(Settings.ACTION_SETTINGS);
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(newIntent);
            }
        }
        return false;
    }

    public static void jumpToAutoStartPage(Context context) {
        jumpToBrandStartup(context);
    }

    /**
     * Both sides are compared lower-cased, so an all-capitals manufacturer string still matches.
     * Five strings map to codes 1 to 5, with two of them sharing code 1; anything else, or an
     * empty value, gives 0.
     */
    public static int getBrandCode() {
        String deviceBrand = getManufacturer();
        System.out.println(" deviceBrand : " + deviceBrand);
        int code = 0;
        // isEmpty covers both null and "", so toLowerCase is never called on null.
        if (!TextUtils.isEmpty(deviceBrand)) {
            if ("honor".equals(deviceBrand.toLowerCase()) || "huawei".equals(deviceBrand.toLowerCase())) {
                code = 1;
            } else if ("xiaomi".equals(deviceBrand.toLowerCase())) {
                code = 2;
            } else if ("vivo".equals(deviceBrand.toLowerCase())) {
                code = 3;
            } else if ("oppo".equals(deviceBrand.toLowerCase())) {
                code = 4;
            } else if ("samsung".equals(deviceBrand.toLowerCase())) {
                code = 5;
            }
        }
        return code;
    }

    public static void jumpToBrandStartup(Context context) {

        // Code 0 matches no case below, which leaves componentName null and selects the
        // app-details path.
        int brandCode = getBrandCode();
        ComponentName componentName = null;
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (brandCode) {
            case 1://华为 HONOR
                // For example, API 27 takes the second branch. API 23 to 25 shares a screen with
                // API 28 and above, and anything below 23 gets a fourth screen.
                if (Build.VERSION.SDK_INT >= 28) {
                    componentName = new ComponentName("com.huawei.systemmanager",
                            "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                } else if (Build.VERSION.SDK_INT >= 26) {
                    componentName = new ComponentName("com.huawei.systemmanager",
                            "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
                } else if (Build.VERSION.SDK_INT >= 23) {
                    componentName = new ComponentName("com.huawei.systemmanager",
                            "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                } else {
                    componentName = new ComponentName("com.huawei.systemmanager",
                            "com.huawei.systemmanager.optimize.process.ProtectActivity");
                }
                break;
            case 2://小米
                componentName = new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity");
                break;
            case 3://vivo
                // The two branches name different packages, so on each API range only one of them
                // can resolve.
                if (Build.VERSION.SDK_INT >= 23) {
                    componentName = new ComponentName("com.vivo.permissionmanager",
                            "com.vivo.permissionmanager.activity.PurviewTabActivity");
                } else {
                    componentName = new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize" +
                            ".SoftwareManagerActivity");
                }
                break;
            case 4:   //oppo
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    componentName = new ComponentName("com.coloros.safecenter",
                            "com.coloros.safecenter.startupapp.StartupAppListActivity");
                } else {
                    componentName = new ComponentName("com.color.safecenter", "com.color.safecenter.permission" +
                            ".startup.StartupAppListActivity");
                }
                break;
            case 5:
                componentName = new ComponentName("com.samsung.android.sm_cn",
                        "com.samsung.android.sm_cn.com.samsung.android.sm.ui.ram.AutoRunActivity");
                break;

        }

        try {
            // A null component means no brand-specific screen is known, so the intent opens this
            // app's details by package URI.
            if (componentName == null) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            } else {
                intent.setComponent(componentName);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Any launch failure, such as a missing component, retries with a fresh app-details
            // intent; a failure of this retry is not caught.
            Intent intent2 = new Intent();
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent2.setData(uri);
            context.startActivity(intent2);
        }
    }

}
