/*
 * An IdReader with one fixed descriptor and no call arguments.
 */
package oaidservice;

public final class ZuiIdReader extends IdReader {
    public ZuiIdReader() {
        super("com.zui.deviceidservice.IDeviceidInterface");
    }
}
