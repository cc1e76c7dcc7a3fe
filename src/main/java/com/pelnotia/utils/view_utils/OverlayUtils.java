/*
 * Checks whether the app may draw overlay windows, and opens the system screen where the user
 * grants that. canDrawOverlay tries three checks in turn and returns true at the first success:
 * the settings query, the app-ops mode, and a trial window. openOverlayPermissionSettings handles
 * a false result, and the result comes back under the caller's request code.
 */
package com.pelnotia.utils.view_utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

public final class OverlayUtils {
    private static final String TAG = "OverlayUtils";

    private OverlayUtils() {}

    /**
     * 判断是否有悬浮窗权限
     */
    public static boolean canDrawOverlay(Context context) {
        // Before API 23 this permission is granted at install, so there is no runtime check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (Settings.canDrawOverlays(context)) {
            return true;
        }
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager != null) {
            // If the app-ops query throws, the error is only logged and the check falls through to
            // the trial window.
            try {
                int mode = appOpsManager.checkOp(
                        "android:system_alert_window",
                        Binder.getCallingUid(),
                        context.getPackageName()
                );
                if (mode == AppOpsManager.MODE_ALLOWED) {
                    return true;
                }
            } catch (Exception e) {
                Log.d(TAG, "canDrawOverlay: ", e);
            }
        }
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                // This is a zero-size, transparent view that takes no focus or touch. If addView
                // does not throw, the window type is allowed, and the view is removed at once so
                // nothing stays on screen.
                View view = new View(context);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                        0,
                        0,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSPARENT
                );
                view.setLayoutParams(lp);
                wm.addView(view, lp);
                wm.removeView(view);
                return true;
            }
        } catch (Exception e) {
            Log.d(TAG, "canDrawOverlay: ", e);
        }
        return false;
    }

    /**
     * 打开悬浮窗权限设置
     */
    public static void openOverlayPermissionSettings(Activity activity, int requestCode) {
        // Below API 23 nothing is launched, which matches canDrawOverlay returning true there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())
            );
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
