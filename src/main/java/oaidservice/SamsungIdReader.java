/*
 * An IdReader set to one vendor descriptor, passing no arguments.
 */
package oaidservice;

public final class SamsungIdReader extends IdReader {
    public SamsungIdReader() {
        super("com.samsung.android.deviceidservice.IDeviceIdService");
    }
}
