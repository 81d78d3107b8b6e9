/*
 * Reports whether notifications are turned on for this app.
 */
package compat;

import android.app.NotificationManager;

public final class NotificationChecks {
    public static boolean areEnabled(NotificationManager manager) {
        return manager.areNotificationsEnabled();
    }
}
