/*
 * bind returns at once and the result comes later: when the service connects, the IdReader reads
 * the ID, the callback is answered, and finally unbinds so the service is released whether the
 * read succeeded or failed.
 */
package oaidservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import oaid.OaidCallback;
import oaid.OaidException;

/** Binds a vendor ID service, reads the ID once it connects, answers the callback and unbinds. */
public final class ServiceBinder {
    public static void bind(final Context context, Intent intent, final OaidCallback callback, final IdReader reader) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    String id = reader.read(service);
                    // A null or empty ID counts as failure: the thrown OaidException lands in the
                    // catch, which calls onOaidFailed.
                    if (id == null || id.isEmpty()) {
                        throw new OaidException("OAID read failed");
                    }
                    callback.onOaidReceived(id);
                } catch (Exception e) {
                    callback.onOaidFailed();
                } finally {
                    // Runs after either callback path, so no connection stays bound after it
                    // answered.
                    context.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        boolean bound;
        try {
            // bindService may throw, for example SecurityException; that is treated like a refused
            // bind.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            bound = false;
        }
        // Only a refused or throwing bind fails here; an accepted bind answers later, from
        // onServiceConnected.
        if (!bound) {
            callback.onOaidFailed();
        }
    }
}
