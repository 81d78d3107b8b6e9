/*
 * Passes one connectivity change from a registry on to every listener that the registry holds.
 */
package app.device;

import support.CollectionUtils;

import java.util.Set;

/**
 * Told of each connectivity change. The registry's own listener passes it on to the listeners held
 * in that registry's requests; an app's listener overrides onConnectivityChanged.
 */
public class ConnectivityListener {
    public final ProviderRegistry registry;

    public ConnectivityListener(ProviderRegistry registry) {
        this.registry = registry;
    }

    public void onConnectivityChanged(boolean connected) {
        // Iterates over what CollectionUtils.snapshot returns for requests; each element is cast,
        // so requests may hold only ConnectivityListener objects.
        for (Object listener : CollectionUtils.snapshot((Set<?>) registry.requests)) {
            ((ConnectivityListener) listener).onConnectivityChanged(connected);
        }
    }
}
