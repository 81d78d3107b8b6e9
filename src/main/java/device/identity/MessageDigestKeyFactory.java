/*
 * Pairs a caller-supplied MessageDigest with one KeyBuilder created per instance; getKeyBuilder
 * returns that same builder on every call, so all callers share it.
 */
package device.identity;

import pool.KeyBuilder;
import pool.KeyBuilderHolder;

import java.security.MessageDigest;

public final class MessageDigestKeyFactory implements KeyBuilderHolder {
    public final KeyBuilder keyBuilder = new KeyBuilder();
    public final MessageDigest digest;

    public MessageDigestKeyFactory(MessageDigest digest) {
        this.digest = digest;
    }

    @Override
    public final KeyBuilder getKeyBuilder() {
        return this.keyBuilder;
    }
}
