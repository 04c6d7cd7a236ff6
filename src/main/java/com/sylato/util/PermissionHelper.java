/*
 * Requests Android runtime permissions for an Activity in one of two ways: one permission at a
 * time, picked by an index into a fixed table, or all outstanding permissions in a batch.
 * requestPermission maps its requestCode to a table entry and passes that same code to
 * ActivityCompat.requestPermissions, so the grant result returns to the Activity under the table
 * index. The batch path splits the permissions not yet granted by whether the system wants a
 * rationale shown, then requests one group per call under code 100. Asking for fine location also
 * checks the device location switch and can show a dialog that leads to the system location
 * settings.
 */
package com.sylato.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请工具类
 */
public class PermissionHelper {
    private static final String logTag = "al";

    /**
     * Order matters: requestPermission uses its requestCode as an index into this array, so index
     * 3 (ACCESS_FINE_LOCATION) is the entry that also triggers the location-switch check. Adding
     * or reordering entries changes what every request code passed by callers refers to.
     */
    private static final String[] permissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private PermissionHelper() {
    }

    /**
     * 申请对应requestCode的权限
     *
     * @param requestCode 请求码
     * @return true：已经有对应权限，false：没有对应权限
     */
    public static boolean requestPermission(Activity activity, int requestCode) {
        if (null == activity) {
            return false;
        }

        Log.i(logTag, "requestPermission requestCode:" + requestCode);

        // The table has seven entries, so only codes 0 to 6 are valid; any other code is logged
        // and rejected without making a request.
        if (requestCode < 0 || requestCode >= permissions.length) {
            Log.w(logTag, "requestPermission illegal requestCode:" + requestCode);
            return false;
        }

        String permission = permissions[requestCode];

        // Before Android 6.0 permissions are granted at install time, so the entry is reported as
        // granted without a runtime check.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // 检测权限是否可用
        int checkSelfPermission;
        // If the check throws, a toast asks the user to enable the permission, and the method
        // reports not granted without requesting anything.
        try {
            checkSelfPermission = ActivityCompat.checkSelfPermission(activity, permission);
        } catch (RuntimeException e) {
            Toast.makeText(activity, "please open this permission", Toast.LENGTH_SHORT).show();
            Log.e(logTag, "RuntimeException:" + e.getMessage());
            return false;
        }

        // This runs whether or not the permission is already granted, so code 3 can show the
        // location-switch dialog together with the system permission prompt, or on its own.
        if (requestCode == 3) {// 位置权限时，还需要检查位置开关是否打开
            PermissionHelper.checkLocationEnabled(activity);
        }

        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            Log.d(logTag, "requestCameraPermission else");
            // The request is asynchronous. Returning false here means the answer arrives later in
            // the Activity's onRequestPermissionsResult, under this same requestCode.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 批量权限申请
     *
     * @param activity
     */
    public static void requestMultiPermissions(Activity activity) {
        // The two calls split the permissions that are not yet granted. The first list holds those
        // for which the system asks for no rationale; the second holds those for which it does. A
        // null from either call means a permission check threw.
        List<String> permissionsList = getNoGrantedPermissions(activity, false);
        List<String> shouldRationalePermissionsList =
                getNoGrantedPermissions(activity, true);
        if (permissionsList == null || shouldRationalePermissionsList == null) {
            Log.d(logTag, "permissionsList == null || shouldRationalePermissionsList == null");
            return;
        }
        Log.d(logTag, "requestMultiPermissions permissionsList:" + permissionsList.size() + ",shouldRationalePermissionsList:" + shouldRationalePermissionsList.size());
        // Only one group is requested per call. The no-rationale group goes first, and the
        // rationale group is requested only when the first is empty. Both use request code 100,
        // which lies outside the 0 to 6 single-permission codes.
        if (permissionsList.size() > 0) {
            String[] permissions = permissionsList.toArray(new String[permissionsList.size()]);//将List转为数组
            ActivityCompat.requestPermissions(activity, permissions, 100);
            Log.d(logTag, "showMessageOKCancel requestPermissions");
        } else if (shouldRationalePermissionsList.size() > 0) {
            String[] permissions = shouldRationalePermissionsList.toArray(new String[shouldRationalePermissionsList.size()]);//将List转为数组
            ActivityCompat.requestPermissions(activity, permissions, 100);
        }
    }


    /**
     * 获取未授予的权限，isShouldRationale区分是否需要向用户解释
     */
    public static ArrayList<String> getNoGrantedPermissions(Activity activity, boolean isShouldRationale) {
        // Each denied permission goes into exactly one of the two possible lists, chosen by
        // matching shouldShowRequestPermissionRationale against isShouldRationale.
        // ACCESS_COARSE_LOCATION is never checked or returned. The result is an empty list when
        // everything is granted, and null (after a toast) as soon as any check throws.
        ArrayList<String> noGrantedPermissions = new ArrayList<>();
        int checkSelfPermission;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            // 另一个申请权限ACCESS_COARSE_LOCATION和 ACCESS_FINE_LOCATION,这里我们只提示这一个就可以了
            if (!Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                try {
                    checkSelfPermission = ActivityCompat.checkSelfPermission(activity, permission);
                } catch (RuntimeException e) {
                    Toast.makeText(activity, "please open those permission", Toast.LENGTH_SHORT).show();
                    Log.e(logTag, "RuntimeException:" + e.getMessage());
                    return null;
                }
                if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                    Log.i(logTag, "getNoGrantedPermission ActivityCompat.checkSelfPermission != PackageManager.PERMISSION_GRANTED:" + permission);
                    boolean shouldRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                    if (shouldRationale) {
                        Log.d(logTag, "shouldShowRequestPermissionRationale if");
                        if (isShouldRationale) {
                            noGrantedPermissions.add(permission);
                        }
                    } else {
                        if (!isShouldRationale) {
                            noGrantedPermissions.add(permission);
                        }
                        Log.d(logTag, "shouldShowRequestPermissionRationale else");
                    }
                }
            }
        }
        return noGrantedPermissions;
    }

    public static void checkLocationEnabled(Activity activity) {// location开关查询
        // An API level above LOLLIPOP_MR1 means Android 6.0 or later. The dialog appears only when
        // the system location mode reads as off.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && !isLocationEnabled(activity)) { //Android M以上做判断
            //若未开启GPS模块，弹窗提示用户设置
            AppLog.logDebugSimple("isLocationEnabled :" + activity);

            // Captured by the anonymous listener. Only Confirm acts; Cancel and Dismiss leave the
            // settings untouched.
            final Activity finalActivity = activity;
            DialogManager.getInstance().showDeviceDeleteDialog(activity, "" + activity.getText(R.string.QuanXianQingQiu), "" + activity.getText(R.string.DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ)
                    , new DialogManager.DialogActionListener() {
                        @Override
                        public void onConfirm() {
                            openLocationSettings(finalActivity);
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
        }
    }

    // 跳到系统定位设置中
    public static void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK allows the settings screen to be started from any Context, not only from an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 检查location模块是否打开
     */
    private static boolean isLocationEnabled(Activity context) {
        // Location mode 0 means off. A missing setting also defaults to 0, so it counts as
        // disabled.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, 0) != 0;
    }
}
