/*
 * A process-wide singleton that holds one timestamp.
 */
package flow;

import android.os.SystemClock;

/** Remembers when init last succeeded. */
public final class InitTracker {
    private static final InitTracker INSTANCE = new InitTracker();
    /**
     * volatile lets other threads read the latest time without a lock. Uptime ignores wall-clock
     * changes but does not count deep sleep.
     */
    public volatile long lastSuccessUptime;

    public static InitTracker getInstance() {
        return INSTANCE;
    }

    public void onInitSucceeded() {
        lastSuccessUptime = SystemClock.uptimeMillis();
    }
}
