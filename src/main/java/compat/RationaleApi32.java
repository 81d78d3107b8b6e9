/*
 * Passes a rationale check straight to the activity; its body is the same as RationaleApi31's.
 */
package compat;

import android.app.Activity;

public final class RationaleApi32 {
    public static boolean shouldShow(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
