/*
 * Gives access to a KeyBuilder held by the implementer.
 */
package pool;

public interface KeyBuilderHolder {
    KeyBuilder getKeyBuilder();
}
