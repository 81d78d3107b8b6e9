/*
 * Holds the connectivity manager supplier, a listener and a DefaultNetworkCallback built with this
 * monitor in the constructor; connected is volatile, so a change made on one thread is seen by
 * readers on others.
 */
package network;

import app.device.ConnectivityListener;
import app.device.DefaultNetworkCallback;
import util.ValueSupplier;

/** Connectivity state: the ConnectivityManager supplier, the last known state and its callback. */
public final class NetworkMonitor {
    public final ValueSupplier managerSupplier;
    public final ConnectivityListener listener;
    public final DefaultNetworkCallback callback;
    public volatile boolean connected;

    public NetworkMonitor(ValueSupplier managerSupplier, ConnectivityListener listener) {
        this.managerSupplier = managerSupplier;
        this.listener = listener;
        this.callback = new DefaultNetworkCallback(this);
    }
}
