package oaid;

import android.content.Context;

/** A vendor's source of the device's OAID. */
public interface IdProvider {
    boolean isSupported(Context context);

    boolean connect(Context context);

    String getId(Context context) throws Exception;
}
