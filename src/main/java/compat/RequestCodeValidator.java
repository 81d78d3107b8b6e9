/*
 * Implementations decide which codes they accept; the interface fixes only the call.
 */
package compat;

/** An activity that checks a permission request code before the request is sent. */
public interface RequestCodeValidator {
    void validateRequestPermissionsRequestCode(int requestCode);
}
