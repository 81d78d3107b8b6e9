/*
 * The size is fixed at construction; recycle() just sets the public recycled flag, which nothing
 * here clears again.
 */
package resource;

/** A resource held in a cache: its size, and whether it has been recycled. */
public class CachedResource {
    private final int size;
    public boolean recycled;

    public CachedResource(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public void recycle() {
        recycled = true;
    }
}
