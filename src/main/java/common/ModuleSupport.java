/*
 * Shortens names to the length that Trace allows for section names.
 */
package common;

/** Support for the registry's modules. */
public final class ModuleSupport {
    /** Trace accepts section names of at most 127 characters. */
    public static String traceTag(String name) {
        // A 130-character name keeps its first 127 characters; shorter names come back unchanged.
        return name.length() > 127 ? name.substring(0, 127) : name;
    }
}
