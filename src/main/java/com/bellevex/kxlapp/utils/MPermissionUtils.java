/*
 * Asks for runtime permissions and reports the outcome to one listener: at once when all are
 * granted already, otherwise from the activity's onRequestPermissionsResult, which hands the
 * result on here.
 */
package com.bellevex.kxlapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class MPermissionUtils {
    private static int mRequestCode = -1;
    private static OnPermissionListener mListener;

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, OnPermissionListener listener) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                mRequestCode = requestCode;
                mListener = listener;
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        listener.onPermissionGranted();
    }

    /** The same for a fragment, whose onRequestPermissionsResult hands the result on here. */
    public static void requestPermissionsResult(androidx.fragment.app.Fragment fragment, int requestCode, String[] permissions, OnPermissionListener listener) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                mRequestCode = requestCode;
                mListener = listener;
                fragment.requestPermissions(permissions, requestCode);
                return;
            }
        }
        listener.onPermissionGranted();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mRequestCode || mListener == null) return;
        OnPermissionListener listener = mListener;
        mListener = null;
        // No results: the request was cut short (as Android answers a second request while one is
        // pending), so nothing was granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        if (granted) listener.onPermissionGranted();
        else listener.onPermissionDenied();
    }

    /** Tells that the named permission is needed, offering the app's settings page to grant it. */
    public static void showTipsDialog(Context context, String permissionName) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("需要" + permissionName + "权限，请在设置中打开")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) -> context.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.parse("package:" + context.getPackageName()))))
                .show();
    }
}
