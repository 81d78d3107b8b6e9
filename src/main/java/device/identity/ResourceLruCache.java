/*
 * An LRU cache that sizes each value by its getSize, counting a null value as 1. When an entry is
 * evicted and a listener is set, the value goes to the listener's recycler with the flag true.
 */
package device.identity;

import resource.CachedResource;
import resource.ResourceListener;

import util.LruCache;

public final class ResourceLruCache extends LruCache {
    public ResourceListener resourceListener;

    public ResourceLruCache(long maxSize) {
        super(maxSize);
    }

    @Override
    public final int sizeOf(Object value) {
        // Any non-null value that is not a CachedResource makes this cast throw
        // ClassCastException.
        return value == null ? 1 : ((CachedResource)value).getSize();
    }

    @Override
    public final void onItemEvicted(Object key, Object value) {
        if (resourceListener != null && value != null) {
            resourceListener.recycler.recycle((CachedResource)value, true);
        }
    }
}
