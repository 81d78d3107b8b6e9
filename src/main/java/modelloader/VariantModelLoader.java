/*
 * Just holds a context and the int variant fixed at construction.
 */
package modelloader;

import android.content.Context;

/** A loader of one of a few fixed variants. */
public final class VariantModelLoader implements ModelLoader {
    public final Context context;
    public final int variant;

    public VariantModelLoader(Context context, int variant) {
        this.context = context;
        this.variant = variant;
    }
}
