/*
 * Keys each factory by the (model, data) pair as a two-element List, whose equals compares
 * elements, so separately built pairs still match.
 */
package modelloader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Holds a loader factory for each model and data class pair, and builds loaders from them. */
public final class MultiModelLoaderFactory {
    private final Map<List<Class<?>>, ModelLoaderFactory> factories = new HashMap<>();

    public void append(Class<?> model, Class<?> data, ModelLoaderFactory factory) {
        // List.of rejects null, so both classes must be non-null; appending a pair again replaces
        // its factory.
        factories.put(List.of(model, data), factory);
    }

    public ModelLoader build(Class<?> model, Class<?> data) {
        ModelLoaderFactory factory = factories.get(List.of(model, data));
        if (factory == null) {
            throw new IllegalArgumentException("No loader registered for " + model.getName() + " to " + data.getName());
        }
        // Passes itself so the factory can build further loaders from this registry.
        return factory.build(this);
    }
}
