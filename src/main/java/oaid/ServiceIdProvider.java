/*
 * An IdProvider that reaches the ID over a bound service. connect only starts the bind; the
 * connection's callbacks set and clear the volatile binder, and getId reads through an IdReader
 * built from descriptor.
 */
package oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import oaidservice.IdReader;

/**
 * Binds the vendor's ID service and reads the ID through its interface once bound; before the
 * service has connected getId gives null.
 */
public final class ServiceIdProvider implements IdProvider {
    public final String packageName;
    public final String className;
    public final String action;
    public final String descriptor;
    public volatile IBinder binder;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With binder null again, the next connect asks for a new bind.
            binder = null;
        }
    };

    public ServiceIdProvider(String packageName, String className, String action, String descriptor) {
        this.packageName = packageName;
        this.className = className;
        this.action = action;
        this.descriptor = descriptor;
    }

    @Override
    public boolean isSupported(Context context) throws Exception {
        // getPackageInfo throws NameNotFoundException rather than returning null when the package
        // is absent.
        return context.getPackageManager().getPackageInfo(packageName, 0) != null;
    }

    @Override
    public boolean connect(Context context) {
        // Already connected, so no second bind.
        if (binder != null) {
            return true;
        }
        Intent intent = new Intent(action);
        // A class name pins the exact component; without one, the package plus the action let the
        // system pick the service.
        if (className != null) {
            intent.setClassName(packageName, className);
        } else {
            intent.setPackage(packageName);
        }
        // true means the bind was accepted; binder is set only later, when the service connects.
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public String getId(Context context) throws Exception {
        // Read once into a local, so a disconnect between the check and the call cannot leave it
        // null.
        IBinder service = binder;
        return service == null ? null : new IdReader(descriptor).read(service);
    }
}
