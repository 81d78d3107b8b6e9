/*
 * Fans lifecycle start, stop and destroy events out to a weakly held set of load targets, so a
 * target no longer referenced elsewhere drops out without an explicit removal. Each event walks
 * what CollectionUtils.snapshot returns rather than the live set.
 */
package app.device;

import support.CollectionUtils;
import target.LoadTarget;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class ListenerBroadcaster implements LifecycleCallbacks {
    /**
     * Backed by a WeakHashMap, so membership does not keep a target alive, and the set itself has
     * no synchronization.
     */
    public final Set<LoadTarget> listeners =
            Collections.newSetFromMap(new WeakHashMap<LoadTarget, Boolean>());

    // Targets do no work of their own here; each one is only required to be non-null.
    @Override
    public final void onStart() {
        for (LoadTarget listener : CollectionUtils.snapshot(this.listeners)) {
            listener.getClass();
        }
    }

    @Override
    public final void onStop() {
        for (LoadTarget listener : CollectionUtils.snapshot(this.listeners)) {
            listener.getClass();
        }
    }

    @Override
    public final void onDestroy() {
        for (LoadTarget listener : CollectionUtils.snapshot(this.listeners)) {
            listener.getClass();
        }
    }

}
