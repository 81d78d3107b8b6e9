/*
 * Returns a new ArrayList holding the collection's current elements in iteration order.
 */
package support;

import java.util.ArrayList;
import java.util.Collection;

public final class CollectionUtils {
    public static <T> ArrayList<T> snapshot(Collection<T> items) {
        return new ArrayList<>(items);
    }
}
