/*
 * A checked exception carrying only a message about an OAID failure.
 */
package oaid;

public class OaidException extends Exception {
    public OaidException(String message) {
        super(message);
    }
}
