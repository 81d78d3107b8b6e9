package vendorid;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

/**
 * Stand-in for a phone vendor's bound ID service (the service lives on vendors' phones, not here):
 * answers the first call on its interface with its own ID, a random UUID kept for its lifetime.
 * Register it with Robolectric's ShadowApplication for the intent the library binds.
 */
public final class VendorIdBinder extends Binder {
    public final String descriptor;
    public volatile String id = UUID.randomUUID().toString();

    public VendorIdBinder(String descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != IBinder.FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(descriptor);
        reply.writeNoException();
        reply.writeString(id);
        return true;
    }
}
