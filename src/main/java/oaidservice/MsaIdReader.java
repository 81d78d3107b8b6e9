/*
 * An IdReader for one fixed descriptor, with no call arguments.
 */
package oaidservice;

public final class MsaIdReader extends IdReader {
    public MsaIdReader() {
        super("com.bun.lib.MsaIdInterface");
    }
}
