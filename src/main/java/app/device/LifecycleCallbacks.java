/*
 * Declares the start, stop and destroy hooks that a lifecycle-aware component implements.
 */
package app.device;

public interface LifecycleCallbacks {
    void onStart();

    void onStop();

    void onDestroy();
}
