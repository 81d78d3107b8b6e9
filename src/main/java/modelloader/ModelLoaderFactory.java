/*
 * Builds a ModelLoader, given the registry to build further loaders from.
 */
package modelloader;

public interface ModelLoaderFactory {
    ModelLoader build(MultiModelLoaderFactory multiFactory);
}
