/*
 * Creates a fresh MultiModelLoaderFactory and lets each module register into it in list order with
 * the host's context, so where two modules append the same pair, the later one wins. An element
 * that is not a Module throws ClassCastException.
 */
package registry;

import android.content.Context;

import com.bumptech.glide.LoaderHost;

import modelloader.MultiModelLoaderFactory;

import java.util.List;

public final class RegistryBuilder {
    /** A module registers its loader factories into the registry being built. */
    public interface Module {
        void registerComponents(Context context, MultiModelLoaderFactory registry);
    }

    public static MultiModelLoaderFactory build(LoaderHost glide, List<?> modules) {
        MultiModelLoaderFactory registry = new MultiModelLoaderFactory();
        for (Object module : modules) {
            ((Module) module).registerComponents(glide.context, registry);
        }
        return registry;
    }
}
