/*
 * Holds a switch the app can set; it is a plain static, read and written without a lock.
 */
package config;

public final class SdkConfig {
    /** Whether the vendor device ID may be asked for; on unless the app turns it off. */
    public static boolean deviceIdEnabled = true;
}
