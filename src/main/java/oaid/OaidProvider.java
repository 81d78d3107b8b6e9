/*
 * Reports OAID support and loads IDs into a callback.
 */
package oaid;

public interface OaidProvider {
    void loadIds(OaidCallback callback);

    boolean isSupported();
}
