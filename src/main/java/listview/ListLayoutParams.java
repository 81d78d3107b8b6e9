/*
 * Adds nothing to LinearLayout.LayoutParams; width and height may be pixel sizes or MATCH_PARENT
 * or WRAP_CONTENT.
 */
package listview;

import android.widget.LinearLayout;

/** The layout params of a child in a list laid out by a LinearLayout. */
public class ListLayoutParams extends LinearLayout.LayoutParams {
    public ListLayoutParams(int width, int height) {
        super(width, height);
    }
}
