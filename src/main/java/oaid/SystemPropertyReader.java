/*
 * Reads a system property through SystemProperties, with a fallback.
 */
package oaid;

import android.os.SystemProperties;

public final class SystemPropertyReader {
    public static String get(String key, String fallback) {
        return SystemProperties.get(key, fallback);
    }
}
