/*
 * Owns one Recycler created with it; recycling a resource just calls its recycle(), so its
 * recycled flag becomes true.
 */
package resource;

/** Told of resources a cache lets go; its recycler recycles them. */
public class ResourceListener {
    public final Recycler recycler = new Recycler();

    public static class Recycler {
        /** forceNextFrame is kept for callers that post recycling; here it runs at once. */
        public void recycle(CachedResource resource, boolean forceNextFrame) {
            resource.recycle();
        }
    }
}
