/*
 * An IdReader fixed to one descriptor, with no call arguments.
 */
package oaidservice;

public final class CreatorIdReader extends IdReader {
    public CreatorIdReader() {
        super("com.android.creator.IdsSupplier");
    }
}
