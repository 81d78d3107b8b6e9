/*
 * Copies width and height from the metrics and multiplies them by bytesPerPixel, e.g. 1080 × 2400
 * × 4 = 10,368,000 bytes.
 */
package screen;

import android.util.DisplayMetrics;

/** The screen's size in pixels, and how many bytes a screen-sized image takes. */
public final class ScreenDimensions {
    public final int widthPixels;
    public final int heightPixels;
    public final int screenBytes;

    public ScreenDimensions(int bytesPerPixel, DisplayMetrics metrics) {
        this.widthPixels = metrics.widthPixels;
        this.heightPixels = metrics.heightPixels;
        this.screenBytes = widthPixels * heightPixels * bytesPerPixel;
    }
}
