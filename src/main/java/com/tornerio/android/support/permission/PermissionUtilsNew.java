/*
 * Checks and requests Android runtime permissions for a BaseFragment, then routes the grant
 * results back to that fragment. Each request method returns true when the device is below Android
 * 6.0 (M) or the permission is already held. Otherwise it asks the fragment to request the
 * permission and returns false. The outcome is then passed to onRequestPermissionsResult, which
 * either forwards it to the fragment's onPermissionRequested or shows a toast. exit() closes the
 * app through the shared BaseApplication when there is one.
 */
package com.tornerio.android.support.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.tornerio.android.context.AppWrapper;
import com.tornerio.android.context.BaseApplication;
import com.tornerio.android.ui.fragment.BaseFragment;

/**
 * <pre>
 * 权限校验工具类
 * </pre>
 *
 */

public class PermissionUtilsNew {

    /**
     * Request codes tag each request so onRequestPermissionsResult can tell them apart. When a
     * single result comes back, CAMERA_REQUEST_CODE and SD_RW_REQUEST_CODE get their own branches
     * and every other code goes to the default branch.
     */
    public final static int SD_R_REQUEST_CODE = 9;
    public final static int SD_RW_REQUEST_CODE = 10;
    public final static int CAMERA_REQUEST_CODE = 11;
    public final static int PHONE_STATE_REQUEST_CODE = 12;

    /**
     * Manifest permission names. The request helpers that take no code pair CAMERA with
     * CAMERA_REQUEST_CODE and SD_RW with SD_RW_REQUEST_CODE.
     */
    public final static String SD_R = Manifest.permission.READ_EXTERNAL_STORAGE;

    public final static String SD_RW = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public final static String CAMERA = Manifest.permission.CAMERA;
    public final static String PHONE_STATE = Manifest.permission.READ_PHONE_STATE;


    /**
     * The version test runs first, so hasPermission is consulted only on Android 6.0 and above.
     * The caller picks the request code, and that code decides which branch of
     * onRequestPermissionsResult handles the answer.
     */
    public static boolean requestCameraPermission(BaseFragment fragment, int requestCode) {
        boolean hasPermission = true;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                && !hasPermission(fragment.getContext(), CAMERA)) {
            hasPermission = false;
            fragment.requestPermissions(new String[]{CAMERA}, requestCode);
        }
        return hasPermission;
    }

    public static boolean requestStoragePermission(BaseFragment fragment, int requestCode) {
        boolean hasPermission = true;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                && !hasPermission(fragment.getContext(), SD_RW)) {
            hasPermission = false;
            fragment.requestPermissions(new String[]{SD_RW}, requestCode);
        }
        return hasPermission;
    }

    /**
     * Same as the two-argument form, but always tags the request with CAMERA_REQUEST_CODE, so a
     * single-result answer reaches the camera branch.
     */
    public static boolean requestCameraPermission(BaseFragment fragment) {
        boolean hasPermission = true;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                && !hasPermission(fragment.getContext(), CAMERA)) {
            hasPermission = false;
            fragment.requestPermissions(new String[]{CAMERA}, CAMERA_REQUEST_CODE);
        }
        return hasPermission;
    }

    /**
     * Same as the two-argument form, but always tags the request with SD_RW_REQUEST_CODE.
     */
    public static boolean requestStoragePermission(BaseFragment fragment) {
        boolean hasPermission = true;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                && !hasPermission(fragment.getContext(), SD_RW)) {
            hasPermission = false;
            fragment.requestPermissions(new String[]{SD_RW}, SD_RW_REQUEST_CODE);
        }
        return hasPermission;
    }


    /**
     * If any entry is missing, the whole array is requested, including entries already granted.
     * For an empty array hasPermissions returns true, so nothing is requested and true comes back.
     */
    public static boolean requestPermissions(BaseFragment fragment, String[] permissions, int requestCode) {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtilsNew.hasPermissions(fragment.getContext(), permissions)) {
                hasPermission = false;
                fragment.requestPermissions(permissions, requestCode);
            }
        }
        return hasPermission;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void onRequestPermissionsResult(BaseFragment fragment, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // With more than one result, a single denial ends handling silently. The whole permissions
        // array is forwarded only when every entry was granted.
        if (grantResults.length > 1) {
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    return;
                }
            }
            fragment.onPermissionRequested(permissions, requestCode);
        } else {
            // With zero or one result, the outcome is re-read from the current permission state
            // rather than from grantResults. For example, a result for code 11 calls
            // hasPermission(CAMERA) again and then either reports to the fragment or shows a
            // toast.
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    if (hasPermission(fragment.getContext(), CAMERA)) {
                        fragment.onPermissionRequested(new String[]{CAMERA}, requestCode);
                    } else {
                        fragment.showToast("摄像头权限被关闭，请开启后重试！");
                    }
                    break;
                case SD_RW_REQUEST_CODE:
                    if (hasPermission(fragment.getContext(), SD_RW)) {
                        fragment.onPermissionRequested(new String[]{SD_RW}, requestCode);
                    } else {
                        fragment.showToast("摄像头权限被关闭，请开启后重试！");
                    }
                    break;

                // Unknown codes are forwarded without looking at the grant result, so the fragment
                // has to check it itself.
                default:
                    fragment.onPermissionRequested(permissions, requestCode);
                    break;
            }
        }
    }

    /**
     * 是否是6+的新权限系统
     */
    public static boolean isAndroid6() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 是否已经有了权限
     */
    public static boolean hasPermission(Context context, String permissionName) {
        // Does no version test of its own. The request helpers and hasPermissions test the SDK
        // level before calling it.
        return ActivityCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否已经有了权限们
     */
    public static boolean hasPermissions(Context context, String[] permissionNames) {
        // Below Android 6.0 everything counts as granted without a check. On 6.0 and above the
        // loop stops at the first missing permission, and an empty array yields true.
        if (isAndroid6()) {
            for (int i = 0, l = permissionNames.length; i < l; ++i) {
                if (!hasPermission(context, permissionNames[i])) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Does nothing when AppWrapper has no BaseApplication to hand back.
     */
    public static void exit() {
        BaseApplication application = AppWrapper.getBaseApplication();
        if (application != null) {
            application.exit();
        }
    }
}
