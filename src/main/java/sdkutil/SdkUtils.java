/*
 * Shared helpers: logging of parts arrays, JSON result texts built from alternating key and value
 * arguments, synchronous preference edits through PrefsStore, and one daemon worker thread that
 * runs tasks in submission order.
 */
package sdkutil;

import android.content.Context;
import android.util.Log;

import common.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SdkUtils {
    /** The app-facing codes of a result. */
    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;
    /** Where the phone-info step keeps the masked number that the gateway answered. */
    public static final String NUMBER_KEY = "cl_jm_number";

    /**
     * One thread, so tasks never overlap; a daemon thread does not keep the JVM from exiting.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "sdk-worker");
        thread.setDaemon(true);
        return thread;
    });

    public static void logProcess(String tag, Object[] parts) {
        Log.i(tag, Arrays.toString(parts));
    }

    public static void logException(String tag, Object[] parts) {
        Log.e(tag, Arrays.toString(parts));
    }

    /** The result text the app receives. */
    public static String buildMessage(int innerCode, String operator, String message) {
        // Yields an object with the keys innerCode, innerDesc and operator; JSONObject.put drops a
        // key whose value is null, so a null operator or message is simply absent.
        return json("innerCode", innerCode, "innerDesc", message, "operator", operator);
    }

    /** The phone-info result: the masked number the step stored, with the code and operator. */
    public static String buildPhoneInfoMessage(Context context, int innerCode, String operator, String message) {
        // With no number stored, the number key holds the empty string.
        String number = PrefsStore.get(context).getString(NUMBER_KEY, "");
        return json("innerCode", innerCode, "innerDesc", message, "operator", operator, "number", number);
    }

    public static String buildPhoneInfoFailure(String operator, int innerCode, String message, String detail) {
        return json("innerCode", innerCode, "innerDesc", message, "operator", operator, "detail", detail);
    }

    /**
     * Arguments must alternate String key and value: an odd count throws
     * ArrayIndexOutOfBoundsException at the last key, and a non-String key throws
     * ClassCastException.
     */
    private static String json(Object... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                object.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            // Rewrapped unchecked, so callers need not handle JSONException.
            throw new IllegalArgumentException(e);
        }
        return object.toString();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit writes to storage before returning.
        PrefsStore.get(context).edit().putBoolean(key, value).commit();
    }

    public static void remove(Context context, String key) {
        PrefsStore.get(context).edit().remove(key).commit();
    }

    /** Runs the task on the SDK's worker thread, one task after another. */
    public static void execute(Runnable task) {
        // A task that throws does not stop later ones; the executor replaces its thread.
        executor.execute(task);
    }
}
