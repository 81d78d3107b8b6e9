/*
 * Makes one synchronous binder call, FIRST_CALL_TRANSACTION, and parses a string reply; subclasses
 * only choose the descriptor and may add arguments.
 */
package oaidservice;

import android.os.IBinder;
import android.os.Parcel;

/** Reads an ID from a bound vendor service: one call on the named interface, answered with a string. */
public class IdReader {
    public final String descriptor;

    public IdReader(String descriptor) {
        this.descriptor = descriptor;
    }

    /** Writes the call's arguments after the interface token; most calls take none. */
    protected void writeArguments(Parcel data) {
    }

    public String read(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            writeArguments(data);
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // Rethrows any exception the service wrote into the reply before the string is read.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels return to the pool even when transact or parsing throws.
            data.recycle();
            reply.recycle();
        }
    }
}
