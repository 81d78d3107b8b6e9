/*
 * Lazy initialization with double-checked locking around one factory call.
 */
package lazy;

import util.ValueSupplier;

/** Asks its factory once, then gives the same value. */
public final class MemoizingSupplier implements ValueSupplier {
    private final ValueSupplier factory;
    private volatile Object value;

    public MemoizingSupplier(ValueSupplier factory) {
        this.factory = factory;
    }

    @Override
    public Object get() {
        // Once value is set, this unlocked check is the fast path; volatile makes the stored value
        // visible to it.
        if (value == null) {
            synchronized (this) {
                // Checked again under the lock, so only one thread calls the factory. A null
                // result is not kept, so the factory is asked again on the next call.
                if (value == null) {
                    value = factory.get();
                }
            }
        }
        return value;
    }
}
