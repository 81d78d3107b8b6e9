/*
 * Wraps one string in a final field; null is not rejected.
 */
package value;

public final class TextValue {
    public final String value;

    public TextValue(String value) {
        this.value = value;
    }
}
