/*
 * An IdReader fixed to one vendor descriptor, sending no arguments.
 */
package oaidservice;

public final class AsusIdReader extends IdReader {
    public AsusIdReader() {
        super("com.asus.msa.SupplementaryDID.IDidAidlInterface");
    }
}
