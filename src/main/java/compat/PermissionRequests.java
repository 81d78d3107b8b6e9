/*
 * Calls straight through to Activity's permission request and rationale methods.
 */
package compat;

import android.app.Activity;

public final class PermissionRequests {
    /**
     * The answer arrives later through the activity's onRequestPermissionsResult, with the same
     * requestCode.
     */
    public static void request(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
