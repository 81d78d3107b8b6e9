/*
 * Keeps one pending timeout at a time: arming again shuts the previous scheduler down with
 * shutdownNow, dropping its unrun task, before scheduling the new one after delayMillis.
 */
package sdkutil;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The phone-info step's timeout; the step's outcome stops it. */
public final class TimeoutScheduler {
    public static ScheduledThreadPoolExecutor scheduler;

    public static synchronized void arm(Runnable onTimeout, long delayMillis) {
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        scheduler = new ScheduledThreadPoolExecutor(1);
        scheduler.schedule(onTimeout, delayMillis, TimeUnit.MILLISECONDS);
    }
}
