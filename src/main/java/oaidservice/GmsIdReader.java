/*
 * An IdReader bound to one descriptor; the call carries no arguments.
 */
package oaidservice;

public final class GmsIdReader extends IdReader {
    public GmsIdReader() {
        super("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }
}
