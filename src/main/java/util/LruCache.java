/*
 * An access-ordered LinkedHashMap plus a running size total: get and put move an entry to the
 * tail, and trimming removes from the head, which is the least recently used entry.
 */
package util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps entries up to maxSize in all, evicting the least recently used past it. */
public class LruCache {
    private final LinkedHashMap<Object, Object> entries = new LinkedHashMap<>(16, 0.75f, true);
    private final long maxSize;
    private long currentSize;

    public LruCache(long maxSize) {
        this.maxSize = maxSize;
    }

    /** The size one value counts for; 1 unless overridden. */
    public int sizeOf(Object value) {
        return 1;
    }

    /** Told of each entry dropped to keep within maxSize. */
    public void onItemEvicted(Object key, Object value) {
    }

    public synchronized Object get(Object key) {
        return entries.get(key);
    }

    public synchronized Object put(Object key, Object value) {
        Object old = entries.put(key, value);
        // Replacing a key adds the new size and subtracts the old, so size 1 replaced by size 1
        // leaves the total unchanged.
        currentSize += sizeOf(value);
        if (old != null) {
            currentSize -= sizeOf(old);
        }
        // e.g. maxSize 2 holding a and b: get(a) then put(c) evicts b.
        trimToSize(maxSize);
        return old;
    }

    private void trimToSize(long size) {
        Iterator<Map.Entry<Object, Object>> iterator = entries.entrySet().iterator();
        // An entry larger than maxSize on its own evicts everything, itself included, since the
        // loop runs until the total fits or the map is empty.
        while (currentSize > size && iterator.hasNext()) {
            Map.Entry<Object, Object> last = iterator.next();
            iterator.remove();
            currentSize -= sizeOf(last.getValue());
            onItemEvicted(last.getKey(), last.getValue());
        }
    }
}
