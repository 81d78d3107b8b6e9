/*
 * clear() only sets the public cleared flag; nothing here resets it.
 */
package request;

/** A request a registry tracks; clear() releases it. */
public class TrackedRequest {
    public boolean cleared;

    public void clear() {
        cleared = true;
    }
}
