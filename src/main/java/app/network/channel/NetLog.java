/*
 * Static helpers that write the data channel's messages to logcat under one tag.
 */
package app.network.channel;

import android.util.Log;

/** The data channel's log, under the tag "NetLog". */
public final class NetLog {
    public static final String TAG = "NetLog";
    /**
     * The instance holds no state; every logging method is static.
     */
    private static final NetLog INSTANCE = new NetLog();

    public static NetLog getInstance() {
        return INSTANCE;
    }

    public static void debug(String text) {
        Log.d(TAG, text);
    }

    /** level is a Log priority, such as Log.DEBUG (3). */
    public static void log(int level, String text) {
        Log.println(level, TAG, text);
    }

    public static void logError(Throwable error) {
        // Logs at error level with the throwable's stack trace, under one fixed message.
        Log.e(TAG, "data channel error", error);
    }
}
