/*
 * Static helpers around PrefsStore's preferences for a given context, plus a null-or-empty text
 * check and an info log that joins message and value with one space.
 */
package login;

import android.content.Context;
import android.util.Log;

import common.PrefsStore;

public final class LoginUtils {
    /**
     * Lowercase hex digits indexed by nibble value, so index 10 gives 'a'.
     */
    public static final char[] hexDigits = "0123456789abcdef".toCharArray();

    public static String getString(Context context, String key, String fallback) {
        return PrefsStore.get(context).getString(key, fallback);
    }

    public static void putString(Context context, String key, String value) {
        PrefsStore.get(context).edit().putString(key, value).commit();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static void logInfo(String tag, String message, Object value) {
        Log.i(tag, message + " " + value);
    }
}
