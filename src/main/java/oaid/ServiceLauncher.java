/*
 * Thin wrapper that starts the intent as a foreground service.
 */
package oaid;

import android.content.Context;
import android.content.Intent;

public final class ServiceLauncher {
    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
