/*
 * Reports how many children the wrapped view group holds, as the group reports it at call time.
 */
package listview;

import android.view.ViewGroup;

/** Lays out a list's children in a view group; counts the children laid out. */
public final class ListLayoutManager {
    public final ViewGroup parent;

    public ListLayoutManager(ViewGroup parent) {
        this.parent = parent;
    }

    public int getChildCount() {
        return parent.getChildCount();
    }
}
