/*
 * Supplies a value as a plain Object when asked.
 */
package util;

public interface ValueSupplier {
    Object get();
}
