/*
 * Turns the platform's default-network callbacks into one boolean on NetworkMonitor and passes on
 * only real changes.
 */
package app.device;

import android.net.ConnectivityManager;
import android.net.Network;

import network.NetworkMonitor;

/** Sets the monitor's state when the default network comes or goes, and tells its listener. */
public final class DefaultNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final NetworkMonitor monitor;

    public DefaultNetworkCallback(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onAvailable(Network network) {
        onConnectivityChange(true);
    }

    @Override
    public void onLost(Network network) {
        onConnectivityChange(false);
    }

    private void onConnectivityChange(boolean connected) {
        // The old value is read before the write, so a repeated onAvailable or onLost does not
        // notify twice; true then true notifies once.
        boolean wasConnected = monitor.connected;
        monitor.connected = connected;
        if (wasConnected != connected) {
            // The monitor's listener must be set before the first change arrives, or this call
            // throws.
            monitor.listener.onConnectivityChanged(connected);
        }
    }
}
