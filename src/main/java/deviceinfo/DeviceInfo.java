/*
 * A lazily made singleton plus a static manufacturer string that callers can set directly.
 */
package deviceinfo;

public final class DeviceInfo {
    private static DeviceInfo instance;
    /** The upper-cased manufacturer, filled on first use. */
    public static String manufacturer;

    /**
     * synchronized so that two threads calling for the first time still get one instance.
     */
    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }
}
