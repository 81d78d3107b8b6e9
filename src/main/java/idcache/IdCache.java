/*
 * Reads one string from the SDK's preferences file, with a fallback chosen by the caller.
 */
package idcache;

import android.content.Context;

import common.PrefsStore;

/** Reads the device ID that ProviderRegistry.refreshDeviceToken stored under "cl_jm_a1". */
public final class IdCache {
    public static String get(Context context, String fallback) {
        String id = PrefsStore.get(context).getString("cl_jm_a1", "-1");
        // A missing key and a stored "-1" both mean no ID and return fallback; any other stored
        // value comes back unchanged.
        return "-1".equals(id) ? fallback : id;
    }
}
