/*
 * Concatenates the parts in order with no separator; a null part appends "null".
 */
package strings;

public final class TextJoiner {
    public static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
