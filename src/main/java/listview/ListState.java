/*
 * The count is read from the adapter on each call, so it follows adapter changes and no count is
 * cached.
 */
package listview;

import android.widget.Adapter;

/** The state of a list: how many items its adapter holds. */
public final class ListState {
    public final Adapter adapter;

    public ListState(Adapter adapter) {
        this.adapter = adapter;
    }

    public int getItemCount() {
        return adapter.getCount();
    }
}
