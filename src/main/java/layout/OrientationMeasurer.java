/*
 * Gives a child's vertical extent including its margins, and the parent's usable height inside its
 * padding.
 */
package layout;

import android.view.View;
import android.view.ViewGroup;

/** Measures laid-out children of a vertical parent, margins included. */
public final class OrientationMeasurer {
    public final ViewGroup parent;

    public OrientationMeasurer(ViewGroup parent) {
        this.parent = parent;
    }

    public int getDecoratedStart(View child) {
        // Children must carry MarginLayoutParams, or the cast throws.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        // A top of 100 with a topMargin of 8 gives 92.
        return child.getTop() - params.topMargin;
    }

    public int getDecoratedEnd(View child) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return child.getBottom() + params.bottomMargin;
    }

    public int getTotalSpace() {
        // A height of 1000 with top padding 20 and bottom padding 30 leaves 950.
        return parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
    }
}
