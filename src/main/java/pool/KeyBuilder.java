package pool;

/** Builds cache keys from a digest. */
public final class KeyBuilder {
}
