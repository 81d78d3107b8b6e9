/*
 * Holds a context and exactly one way to load, either an opener factory or a delegate loader; each
 * constructor sets one and leaves the other null.
 */
package modelloader;

import android.content.Context;

/** Loads an app resource, either opening it through a factory or through another loader. */
public final class ResourceLoader implements ModelLoader {
    public final Context context;
    public final ModelLoaderFactory opener;
    public final ModelLoader delegate;

    public ResourceLoader(Context context, ModelLoaderFactory opener) {
        this.context = context;
        this.opener = opener;
        this.delegate = null;
    }

    public ResourceLoader(Context context, ModelLoader delegate) {
        this.context = context;
        this.opener = null;
        this.delegate = delegate;
    }
}
