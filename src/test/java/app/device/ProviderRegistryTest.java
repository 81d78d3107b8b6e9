/*
 * Tests ProviderRegistry in three roles: a singleton that registers a network callback feeding a
 * NetworkMonitor and connectivity listeners, a tracker that keeps requests in two sets, and a
 * lazily built model loader registry; ListenerBroadcaster is tested alongside. The tests reach
 * straight into the holder and requests fields, whose contents depend on which constructor was
 * used. setUp clears the cached singleton so that each test starts without the callback state of
 * another.
 */
package app.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.bumptech.glide.LoaderHost;

import modelloader.ModelLoader;
import modelloader.MultiModelLoaderFactory;
import network.NetworkMonitor;
import registry.RegistryBuilder;
import request.TrackedRequest;
import target.LoadTarget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProviderRegistryTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ProviderRegistry.instance = null;
    }

    @Test
    public void networkChangesReachTheMonitorAndListeners() {
        ProviderRegistry registry = ProviderRegistry.getInstance(app);
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With no listener in requests, registering installs no network callback at all.
        registry.registerNetworkCallback();
        assertTrue(connectivity.getNetworkCallbacks().isEmpty());

        List<Boolean> changes = new ArrayList<>();
        ((HashSet<Object>) registry.requests).add(new ConnectivityListener(null) {
            @Override
            public void onConnectivityChanged(boolean connected) {
                changes.add(connected);
            }
        });
        // Once a listener exists, repeated registration installs exactly one callback, and the
        // monitor starts out connected.
        registry.registerNetworkCallback();
        registry.registerNetworkCallback();
        assertEquals(1, connectivity.getNetworkCallbacks().size());
        NetworkMonitor monitor = (NetworkMonitor) registry.holder;
        assertTrue(monitor.connected);

        ConnectivityManager.NetworkCallback callback = connectivity.getNetworkCallbacks().iterator().next();
        Network network = org.robolectric.shadows.ShadowNetwork.newInstance(1);
        // Listeners hear only real changes: a loss gives false, the first availability gives true,
        // and a second availability with no change adds nothing.
        callback.onLost(network);
        assertFalse(monitor.connected);
        callback.onAvailable(network);
        callback.onAvailable(network);
        assertEquals(Arrays.asList(false, true), changes);
    }

    @Test
    public void unregisterClearsARequestFoundInEitherSet() {
        // With this constructor, holder and requests are two separate sets of one request each,
        // and toString reports one request in total.
        ProviderRegistry tracker = new ProviderRegistry(1);
        TrackedRequest weak = new TrackedRequest();
        TrackedRequest strong = new TrackedRequest();
        TrackedRequest stranger = new TrackedRequest();
        ((Set<Object>) tracker.holder).add(weak);
        ((Set<Object>) tracker.requests).add(strong);
        assertTrue(tracker.toString().endsWith("{numRequests=1, isPaused=false}"));
        // unregister finds a request in either set, clears it and returns true; an unknown request
        // returns false and is not cleared, and null returns true.
        assertTrue(tracker.unregister(weak));
        assertTrue(tracker.unregister(strong));
        assertFalse(tracker.unregister(stranger));
        assertTrue(tracker.unregister(null));
        assertTrue(weak.cleared && strong.cleared);
        assertFalse(stranger.cleared);
        assertTrue(tracker.toString().endsWith("{numRequests=0, isPaused=false}"));
    }

    @Test
    public void registryIsBuiltFromItsModulesAndRefusesReentry() {
        ModelLoader loader = new ModelLoader() {
        };
        ArrayList<Object> modules = new ArrayList<>();
        // Each module appends loader factories, and get() runs the modules to build a fresh
        // MultiModelLoaderFactory on every call, as the assertNotSame shows.
        modules.add((RegistryBuilder.Module) (context, factory) -> factory.append(Integer.class, InputStream.class, f -> loader));
        ProviderRegistry registry = new ProviderRegistry(new LoaderHost(app), modules, null);
        MultiModelLoaderFactory built = (MultiModelLoaderFactory) registry.get();
        assertSame(loader, built.build(Integer.class, InputStream.class));
        assertNotSame(built, registry.get());

        // A module that calls get() while the build runs makes get() throw IllegalStateException;
        // once that module is removed get() succeeds again, so the guard is reset after the failed
        // build.
        modules.add((RegistryBuilder.Module) (context, factory) -> registry.get());
        IllegalStateException e = assertThrows(IllegalStateException.class, registry::get);
        assertTrue(e.getMessage().startsWith("Recursive Registry initialization!"));
        modules.remove(1);
        assertNotNull(registry.get());
    }

    @Test
    public void broadcasterWalksItsTargets() {
        ListenerBroadcaster broadcaster = new ListenerBroadcaster();
        LoadTarget target = new LoadTarget() {
        };
        // onStart, onStop and onDestroy visit each target, and a null entry in the list makes
        // onStart throw NullPointerException.
        broadcaster.listeners.add(target);
        broadcaster.onStart();
        broadcaster.onStop();
        broadcaster.onDestroy();
        broadcaster.listeners.add(null);
        assertThrows(NullPointerException.class, broadcaster::onStart);
    }
}
