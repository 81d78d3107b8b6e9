/*
 * Wraps SharedPreferences in three ways: a fixed private file for the SDK's own keys, a
 * read-increment-write counter in that file, and bulk string writes into any named file. Every
 * write uses commit, so each call returns only after the editor has applied its values.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** The SDK's one preferences file, and writes into other named files. */
public final class PrefsStore {
    public static final String FILE_NAME = "sdk_prefs";

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Returns the next value of the counter under key, starting at 1, and stores it back. */
    public static long getSequence(Context context, String key) {
        SharedPreferences preferences = get(context);
        // An absent key reads as 0, so the first call stores and returns 1 and the next returns 2.
        // The read and the write are separate steps, and SequenceLock's class object is the lock
        // meant for this counter.
        long next = preferences.getLong(key, 0L) + 1;
        preferences.edit().putLong(key, next).commit();
        return next;
    }

    public static void putAll(Context context, String fileName, Map<String, String> entries) {
        // All entries go into one editor and one commit; keys already in that file that entries
        // does not name are left as they are.
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }
}
