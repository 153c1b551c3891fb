/*
 * Checks runtime permissions on API 23 and later, launches system requests and reacts to their
 * results for BaseActivity screens. The request helpers return true when nothing needs asking and
 * false after starting a system prompt, whose answer returns through onRequestPermissionsResult
 * keyed by request code. Denied base permissions lead to showPermissionRationale, which opens
 * showPermissionDialog for the first one still missing. That dialog either asks again or opens the
 * app settings screen, and its cancel button or Back calls exit.
 */
package com.tornerio.android.support.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;

import com.tornerio.android.R;
import com.tornerio.android.context.AppWrapper;
import com.tornerio.android.context.BaseApplication;
import com.tornerio.android.ui.activity.BaseActivity;
import com.tornerio.android.ui.dialog.NewBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    /**
     * Request codes 9 to 13; onRequestPermissionsResult dispatches on these values, and
     * getPermissionCode maps permission strings onto them.
     */
    private static final int BASE_PERMISSION_REQUEST_CODE = 9;
    private static final int STORAGE_REQUEST_CODE = 10;
    private static final int PHONE_STATE_REQUEST_CODE = 11;
    private static final int STORAGE_WRITE_REQUEST_CODE = 12;
    private static final int CAMERA_REQUEST_CODE = 13;
    public static final String SD_RW = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String SD_R = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String PHONE_STATE = "android.permission.READ_PHONE_STATE";
    private static final String CameraPermission = "android.permission.CAMERA";
    public static final String CAMERA = "android.permission.CAMERA";

    /**
     * Returns true at once below API 23 or when CAMERA is already granted; otherwise it starts the
     * system prompt with code 13 and returns false.
     */
    public static boolean requestCameraPermission(BaseActivity activity) {
        boolean hasPermission = true;
        if (isAndroid6() && !hasPermission(activity, CAMERA)) {
            ActivityCompat.requestPermissions(activity, new String[]{CAMERA}, CAMERA_REQUEST_CODE);
            hasPermission = false;
        }
        return hasPermission;
    }

    /**
     * Checks only SD_RW and asks with code 10, which onRequestPermissionsResult answers by showing
     * the base-permission rationale rather than reporting back to the caller.
     */
    public static boolean requestStoragePermission(BaseActivity activity) {
        boolean hasPermission = true;
        if (isAndroid6() && !hasPermission(activity, SD_RW)) {
            ActivityCompat.requestPermissions(activity, new String[]{SD_RW}, STORAGE_REQUEST_CODE);
            hasPermission = false;
        }
        return hasPermission;
    }

    /**
     * Same check as the one-argument version, but the caller's operationId becomes the request
     * code; onRequestPermissionsResult acts only on codes 9 to 13.
     */
    public static boolean requestCameraPermission(BaseActivity activity, int operationId) {
        boolean hasPermission = true;
        if (isAndroid6() && !hasPermission(activity, CAMERA)) {
            ActivityCompat.requestPermissions(activity, new String[]{CAMERA}, operationId);
            hasPermission = false;
        }
        return hasPermission;
    }

    /**
     * Storage variant with a caller-chosen code; for example, an id of 12 would reach the
     * rationale branch of onRequestPermissionsResult.
     */
    public static boolean requestStoragePermission(BaseActivity activity, int operationId) {
        boolean hasPermission = true;
        if (isAndroid6() && !hasPermission(activity, SD_RW)) {
            ActivityCompat.requestPermissions(activity, new String[]{SD_RW}, operationId);
            hasPermission = false;
        }
        return hasPermission;
    }

    /**
     * Returns -1 for any permission other than the five listed. A null permission throws
     * NullPointerException from the string switch.
     */
    public static int getPermissionCode(String permission) {
        int needCode = -1;

        // Example: SD_R maps to 10, CAMERA to 13 and ACCESS_FINE_LOCATION to 9, so a location
        // re-request from showPermissionDialog comes back as a base-permission result.
        switch (permission) {
            case SD_RW: {
                needCode = STORAGE_WRITE_REQUEST_CODE;
                break;
            }
            case SD_R: {
                needCode = STORAGE_REQUEST_CODE;
                break;
            }
            case PHONE_STATE: {
                needCode = PHONE_STATE_REQUEST_CODE;
                break;
            }
            case CAMERA: {
                needCode = CAMERA_REQUEST_CODE;
                break;
            }
            case Manifest.permission.ACCESS_FINE_LOCATION: {
                needCode = BASE_PERMISSION_REQUEST_CODE;
                break;
            }
        }

        return needCode;
    }

    /**
     * Picks the settings-screen wording when isBefore is true and the in-app prompt wording
     * otherwise. CAMERA and any unlisted permission get an empty tip, and a null permission throws
     * from the switch.
     */
    public static String getPermissionTip(Context context, String permission, boolean isBefore) {
        String tip = "";
        switch (permission) {
            case SD_RW:
            case SD_R:
                tip = isBefore ? context.getResources().getString(R.string._ytf_sd_permission_tip_setting) : context.getResources().getString(R.string._ytf_sd_permission_tip_native);
                break;
            case PHONE_STATE:
                tip = isBefore ? context.getResources().getString(R.string._ytf_phone_permission_tip_setting) : context.getResources().getString(R.string._ytf_phone_permission_tip_native);
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                tip = isBefore ? context.getResources().getString(R.string._ytf_location_permission_tip_setting) : context.getResources().getString(R.string._ytf_location_permission_tip_native);
                break;
        }

        return tip;
    }

    /**
     * 询问用户是否去开启权限
     *
     * @param activity       Activity
     * @param permissionName 权限名字
     * @param isBefore       true:被禁止过 false：未被禁止过
     */
    public static void showPermissionDialog(final Activity activity, String title, final String permissionName, final boolean isBefore) {
        // 开启/返回的对话框
        if (!activity.isFinishing()) {
            // The confirm label depends on isBefore and the cancel label is empty. The listener
            // compares which with view ids of the dialog's buttons, not DialogInterface button
            // constants.
            NewBaseDialog privacyDialog = new NewBaseDialog.DialogBuilder(activity)
                    .setTitle(title)
                    .setContent(getPermissionTip(activity,permissionName,isBefore))
                    .setConfirm(isBefore ? "去设置" : "去开启")
                    .setCancel("")
                    .setClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == R.id._ytf_tv_dialog_new_base_ok) {
                                // Not yet blocked: asks again with the code from
                                // getPermissionCode, so the answer re-enters
                                // onRequestPermissionsResult.
                                if (!isBefore) {
                                    ActivityCompat.requestPermissions(
                                            activity,
                                            new String[]{permissionName},
                                            getPermissionCode(permissionName)
                                    );
                                } else {
                                    // Blocked: opens this app's details page in system settings;
                                    // onResult compares its resultCode against the same number,
                                    // 721.
                                    Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    activity.startActivityForResult(intent, 721);
                                }
                            } else if (which == R.id._ytf_tv_dialog_new_base_cancel) {
                                PermissionUtils.exit();
                            }
                        }
                    })
                    .build();

            // Back calls exit, and on its first press returns true so the key is consumed.
            // Together with the non-cancelable settings below, Back and outside touches do not
            // dismiss the dialog.
            privacyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        PermissionUtils.exit();
                    }
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });

            privacyDialog.setCanceledOnTouchOutside(false);
            privacyDialog.setCancelable(false);
            privacyDialog.show();
        }
    }

    /**
     * Builds a PermissionItem for each base permission not yet granted and hands the list to the
     * activity only when it is non-empty; below API 23 nothing happens.
     */
    public static void requestPermission(BaseActivity activity) {
        if (isAndroid6()) {
            List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
            for (String permission : basePermissions) {
                if (!hasPermission(activity, permission)) {
                    permissionItems.add(createPermissionItem(permission));
                }
            }
            if (permissionItems.size() > 0) {
                activity.requestPermission(permissionItems);
            }
        }
    }

    public static void onResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        // When resultCode equals 721, the base request runs again and prompts only for permissions
        // still missing.
        if (resultCode == 721) {
            requestBasePermission(activity);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void onRequestPermissionsResult(
            final BaseActivity activity,
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        // Codes outside 9 to 13, such as custom operationIds, fall through with no action.
        switch (requestCode) {
            case BASE_PERMISSION_REQUEST_CODE:
                // An empty grantResults array means the request was interrupted, so a toast is
                // shown and the base request is retried.
                if (grantResults.length <= 0) {
                    activity.showToast("权限检测异常！");
                    requestBasePermission(activity);
                } else {
                    boolean hasAllPermission = true;
                    // Any single denial clears hasAllPermission; for example, results [granted,
                    // denied] lead to showPermissionRationale.
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            hasAllPermission = false;
                        }
                    }
                    if (!hasAllPermission) {
                        showPermissionRationale(activity);
                    }
                }
                break;
            // These codes ignore grantResults and go straight to the rationale, which re-checks
            // the base permissions itself.
            case STORAGE_REQUEST_CODE:
            case PHONE_STATE_REQUEST_CODE:
            case STORAGE_WRITE_REQUEST_CODE:
                showPermissionRationale(activity);
                break;
            case CAMERA_REQUEST_CODE: {
                // Re-checks CAMERA instead of reading grantResults; on success the activity is
                // told with the original code 13.
                if (hasPermission(activity, CAMERA)) {
                    activity.onPermissionRequested(new String[]{CAMERA},requestCode);
                } else {
                    activity.showToast("摄像头权限被关闭，请开启后重试！");
                }
            }

        }
    }
    /**
     * Runtime permission prompts begin at API 23; below it, the request helpers return true
     * without prompting.
     */
    public static boolean isAndroid6() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
    /**
     * Order matters: requestBasePermission asks for missing entries in this order, and
     * showPermissionRationale reports the first missing one.
     */
    private static final String[] basePermissions = {};

    /**
     * Returns false as soon as one base permission is missing; below API 23 it returns true
     * without checking.
     */
    public static boolean hasPermissions(Activity activity) {
        if (!isAndroid6()) {
            return true;
        } else {
            for (String basePermission : basePermissions) {
                if (!hasPermission(activity, basePermission)) {
                    return false;
                }
            }
            return true;
        }
    }

    public static boolean hasPermission(Activity activity, String permission) {
        return ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Defaults the label to the raw permission string with icon 0. The storage-write, phone-state
     * and fine-location permissions each get a display label and an icon resource.
     */
    private static PermissionItem createPermissionItem(String permission) {
        PermissionItem permissionItem = new PermissionItem();
        permissionItem.name = permission;
        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionItem.name = "存储空间";
            permissionItem.icon = R.mipmap._ytf_ic_permission_external_storage;
        } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
            permissionItem.name = "设备信息";
            permissionItem.icon = R.mipmap._ytf_ic_permission_read_phone_state;
        } else {
            if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionItem.name = "位置信息";
                permissionItem.icon = R.mipmap._ytf_ic_permission_read_phone_state;
            }
        }
        return permissionItem;
    }

    /**
     * Does nothing when AppWrapper returns no BaseApplication.
     */
    public static void exit() {
        BaseApplication application = AppWrapper.getBaseApplication();
        if (application != null) {
            application.exit();
        }
    }

    /**
     * Returns true when nothing needs asking, including below API 23. Otherwise it requests all
     * missing base permissions in one prompt with code 9 and returns false.
     */
    public static boolean requestBasePermission(BaseActivity activity) {
        if (isAndroid6()) {
            List<String> permissionList = new ArrayList<String>();
            for (String permission : basePermissions) {
                if (!hasPermission(activity, permission)) {
                    permissionList.add(permission);
                }
            }
            if (permissionList.size() > 0) {
                ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[0]), BASE_PERMISSION_REQUEST_CODE);
                return false;
            }
        }
        return true;
    }


    public static void showPermissionRationale(BaseActivity activity) {
        List<String> permissionList = new ArrayList<String>();
        for (String permission : basePermissions) {
            if (!hasPermission(activity, permission)) {
                permissionList.add(permission);
            }
        }
        if (permissionList.size() > 0) {
            // 只提示第一个未授予的权限
            for (String permissionName : permissionList) {
                // shouldShowRequestPermissionRationale is false once the user chose not to be
                // asked again, so that case opens the settings dialog with isBefore set to true.
                boolean isNeverAsk = !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionName);
                if (isNeverAsk) {
                    // 此权限已被禁止，提示用户去设置中开启
                    showPermissionDialog(activity, "权限申请", permissionName, true);
                } else {
                    // 提示用户再次授予此权限
                    showPermissionDialog(activity, "权限申请", permissionName, false);
                }
                break;
            }
        }
    }

}
