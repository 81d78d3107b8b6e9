/*
 * Gathers inputs for memory-pool sizing: the activity manager, display metrics wrapped in
 * ScreenDimensions, and a multiplier of 4 below API 26 or 1 from API 26, which becomes 0 on
 * low-RAM devices.
 */
package device.identity;

import screen.ScreenDimensions;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public final class MemorySizeCalculator {
    public final Context context;
    public final ActivityManager activityManager;
    public static final  int defaultPoolMultiplier = Build.VERSION.SDK_INT < 26 ? 4 : 1;
    public float multiplier ;
    public final ScreenDimensions screenDimensions;

    public MemorySizeCalculator(Context context) {
        this.multiplier = defaultPoolMultiplier;
        this.context = context;
        this.activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        this.screenDimensions = new ScreenDimensions(4, context.getResources().getDisplayMetrics());
        // The && keeps isLowRamDevice from being checked below API 26, so older low-RAM devices
        // keep the multiplier of 4.
        if (Build.VERSION.SDK_INT >= 26 && this.activityManager.isLowRamDevice()) {
            this.multiplier = 0.0F;
        }
    }

}
