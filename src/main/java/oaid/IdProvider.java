/*
 * Each provider is used in three steps, support check, connect, then read, and any may throw.
 */
package oaid;

import android.content.Context;

/** A vendor's source of the device's OAID; ProviderRegistry treats an exception as unsupported or unconnected. */
public interface IdProvider {
    boolean isSupported(Context context) throws Exception;

    boolean connect(Context context) throws Exception;

    String getId(Context context) throws Exception;
}
